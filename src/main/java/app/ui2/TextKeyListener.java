package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.util.AppConfig;

/**
 * Shortcuts of the template editor's text: Ctrl+F (Command+F on Mac) opens the search popup,
 * Ctrl+H the search and replace popup.
 */
final class TextKeyListener extends KeyAdapter {
    TextKeyListener(CompareModel editor) {
        this.editor = editor;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        int mask = AppConfig.isMac ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_DOWN_MASK;
        if ((e.getModifiersEx() & mask) == 0) {
            return;
        }
        ActionEvent action = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
        if (e.getKeyCode() == KeyEvent.VK_F) {
            new ShowPrimaryPopupAction(editor).actionPerformed(action);
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_H) {
            new ShowSecondaryPopupAction(editor).actionPerformed(action);
            e.consume();
        }
    }

    private CompareModel editor;
}
