/*
 * Shows the editor's helper popup in mode 1, centered over the editor. It uses the same helper
 * field as the mode-0 action, so both actions reuse one window and only switch its mode.
 */
package app.ui2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowSecondaryPopupAction extends AbstractAction {

    ShowSecondaryPopupAction(CompareModel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        editor.repaint();

        if (editor.helper == null) {
            editor.helper = new PopupWindow(editor, 1);
        } else {
            editor.helper.setMode(1);
        }

        Dimension bounds = editor.helper.getSize();
        Dimension compBounds = editor.getSize();
        // Each offset is half the spare space, floored at 0: a 600-wide editor and a 200-wide
        // popup give an x offset of 200.
        int x = Math.max(((compBounds.width - bounds.width) / 2), 0);
        int y = Math.max(((compBounds.height - bounds.height) / 2), 0);
        editor.helper.setBounds(x + editor.getX(), y + editor.getY(), bounds.width, bounds.height);
        editor.helper.setVisible(true);

    }

    private CompareModel editor;
}
