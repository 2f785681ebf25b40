/*
 * Prepares the size combo as its popup opens and returns focus to the text pane as it closes;
 * cancelling is ignored.
 */
package app.ui2;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

final class FontSizePopupListener implements PopupMenuListener {

    FontSizePopupListener(CompareModel editor, JList list) {
        this.editor = editor;
        this.list = list;
    }

    public final void popupMenuCanceled(PopupMenuEvent event) {
    }

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        editor.textPane.grabFocus();
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        editor.lineIndex = list.getSelectedIndex();
        JTextComponent j = (JTextComponent) editor.sizeCombo.getEditor().getEditorComponent();
        // The editor text becomes pendingCount, the size that Escape and the size action listener
        // reapply, so it must parse as an int. Selecting all of it lets the next typed digits
        // replace it.
        editor.pendingCount = Integer.parseInt(j.getText());
        j.setSelectionStart(0);
        j.setSelectionEnd(j.getText().length());
    }

    private CompareModel editor;
    private JList list;
}
