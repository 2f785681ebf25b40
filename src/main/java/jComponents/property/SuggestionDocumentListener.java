package jComponents.property;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters the suggestion list as the user types and (re)positions the popup
 * directly below the text field. Removals refilter the list as well.
 */
final class SuggestionDocumentListener implements DocumentListener {
    private JTextField textField;
    private List<String> items;
    private JPopupMenu popup;
    private JList<String> list;
    private JScrollPane scrollPane;
    private PropertyCellEditor editor;

    SuggestionDocumentListener(PropertyCellEditor editor, JTextField textField, List<String> items, JPopupMenu popup, JList<String> list,
                               JScrollPane scrollPane) {
        this.textField = textField;
        this.items = items;
        this.popup = popup;
        this.list = list;
        this.scrollPane = scrollPane;
    }

    private void updateSuggestions() {
        // STEP 1: Keep the items starting with the typed text, ignoring case
        final String typed;
        // Matching ignores case, and an empty field matches every item.
        typed = textField.getText().toLowerCase();

        final List<String> filteredList;
        filteredList = new ArrayList<>();
        String item;
        for (String item_ : items) {
            if ((item = item_).toLowerCase().startsWith(typed))
                filteredList.add(item);
        }

        // STEP 2: Display filtered results
        if (filteredList.isEmpty()) {
            // No matches hides the popup rather than showing an empty list.
            popup.setVisible(false);
            return;
        }

        list.setListData(filteredList.toArray(new String[0]));

        // Adjust height based on results
        int cellHeight = list.getFixedCellHeight() > 0 ? list.getFixedCellHeight() : 18;
        int rows = Math.min(filteredList.size(), 6);
        // At most six rows show before scrolling, plus 6 pixels; e.g. 10 matches at 18 px give 6 *
        // 18 + 6 = 114 px.
        int height = rows * cellHeight + 6;
        // The popup is as wide as the text field.
        scrollPane.setPreferredSize(new Dimension(textField.getWidth(), height));
        popup.pack();

        // Show popup only if text field is visible
        if (!textField.isShowing())
            return;

        if (!popup.isVisible()) {
            // The popup opens directly under the field, at y = field height.
            popup.show(textField, 0, textField.getHeight());
        } else {
            popup.revalidate();
            popup.repaint();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        updateSuggestions();
    }

    public void removeUpdate(DocumentEvent e) {
        updateSuggestions();
    }

    public void changedUpdate(DocumentEvent e) {
        // Attribute changes do not affect the suggestions.
    }
}
