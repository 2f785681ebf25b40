package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentZoom75Listener implements ActionListener {

    private FormEditorPanel owner;


    DocumentZoom75Listener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Skipped while owner.busy is set; otherwise zooms the document view to 75%.
        if (!owner.busy) {
            owner.document.getFormatting().zoomTo75();
        }
    }

}
