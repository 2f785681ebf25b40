/*
 * Shows the editor's helper popup in mode 0, creating it on first use and otherwise switching the
 * existing one to mode 0, then centers it over the editor.
 */
package app.ui2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowPrimaryPopupAction extends AbstractAction {

    ShowPrimaryPopupAction(CompareModel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        editor.repaint();

        if (editor.helper == null) {
            editor.helper = new PopupWindow(editor, 0);
        } else {
            editor.helper.setMode(0);
        }

        Dimension bounds = editor.helper.getSize();
        Dimension compBounds = editor.getSize();
        // Each offset is half the spare space and never negative. An 800x600 editor and a 300x200
        // popup give 250 and 200; a popup wider than the editor lines up with the editor's left
        // edge.
        int x = Math.max(((compBounds.width - bounds.width) / 2), 0);
        int y = Math.max(((compBounds.height - bounds.height) / 2), 0);
        editor.helper.setBounds(x + editor.getX(), y + editor.getY(), bounds.width, bounds.height);
        editor.helper.setVisible(true);
    }

    private CompareModel editor;
}
