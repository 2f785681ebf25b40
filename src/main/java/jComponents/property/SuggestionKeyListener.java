/*
 * Keyboard handling for the autocomplete field. Up and down move the highlight in the suggestion
 * list while the popup is open, and Enter copies the highlighted suggestion into the field without
 * refiltering and then stops editing. Escape closes an open popup first and cancels editing only
 * when no popup is showing.
 */
package jComponents.property;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Drives popup-driven keyboard navigation while the autocomplete text field
 * has focus: DOWN/UP move the selection inside {@code JList}, ENTER commits
 * the highlighted suggestion, ESCAPE hides the popup or cancels editing
 * when no popup is open.
 */
final class SuggestionKeyListener extends KeyAdapter {
    private JList<String> list;
    private JPopupMenu popup;
    private JTextField textField;
    /**
     * The field's document listener, detached by setTextSilently while a chosen suggestion is
     * written.
     */
    private DocumentListener listener;
    private PropertyCellEditor editor;

    SuggestionKeyListener(PropertyCellEditor editor, JList<String> list, JPopupMenu popup, JTextField textField, DocumentListener listener) {
        this.editor = editor;
        this.list = list;
        this.popup = popup;
        this.textField = textField;
        this.listener = listener;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        final int size;
        // Number of current suggestions, as last filtered by the document listener.
        size = list.getModel().getSize();

        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            if (popup.isVisible() && size > 0) {
                final int next;
                // Example with 5 items: no selection gives 0, index 2 gives 3, and index 4 stays
                // 4.
                next = list.getSelectedIndex() < 0 ? 0 : Math.min(list.getSelectedIndex() + 1, size - 1);
                list.setSelectedIndex(next);
                list.ensureIndexIsVisible(next);
                // Consumed so the field does not also act on the arrow key.
                e.consume();
            }
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_UP) {
            if (popup.isVisible() && size > 0) {
                final int prev;
                // Example: index 0 or no selection gives 0, and index 3 gives 2.
                prev = Math.max(list.getSelectedIndex() - 1, 0);
                list.setSelectedIndex(prev);
                list.ensureIndexIsVisible(prev);
                e.consume();
            }
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            final String selected;
            selected = list.getSelectedValue();
            // A selection left over while the popup is hidden is ignored, so the typed text is
            // kept.
            if (selected != null && popup.isVisible()) {
                PropertyCellEditor.setTextSilently(textField, listener, popup, selected);
                e.consume();
            }
            // Editing stops on every Enter, whether or not a suggestion was taken.
            editor.stopCellEditing();
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (popup.isVisible()) {
                popup.setVisible(false);
                e.consume();
            } else {
                editor.cancelCellEditing();
            }
            return;
        }
    }
}
