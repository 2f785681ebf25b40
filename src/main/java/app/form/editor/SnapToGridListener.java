package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SnapToGridListener implements ActionListener {

    private FormEditorPanel owner;


    SnapToGridListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Copies the toggle's current selection into the view's grid snapping on every action and
        // redraws the view, so the grid dots show at once.
        owner.document.getFormatting().setSnapToGrid(owner.snapToGridToggle.isSelected());
        owner.document.getFormatting().refresh();
    }

}
