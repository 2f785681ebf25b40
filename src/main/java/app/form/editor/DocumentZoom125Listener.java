package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentZoom125Listener implements ActionListener {

    private FormEditorPanel owner;


    DocumentZoom125Listener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Skipped while owner.busy is set; otherwise zooms the document view to 125%.
        if (!owner.busy) {
            owner.document.getFormatting().zoomTo125();
        }
    }

}
