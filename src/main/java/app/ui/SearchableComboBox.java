package app.ui;

import app.util.AppConfig;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Keresesi segedfuggvenyek JComboBox-hoz.
 */
public class SearchableComboBox {

    /** Text */
    public String text = null;

    /**
     * SearchableComboBox Constructor.
     */
    public SearchableComboBox() {
        super();
    }

    /**
     * Installs a key listener that moves the selection with the UP and DOWN arrow keys, wrapping around the list.
     *
     * @param comboBox JComboBox
     */
    public static void installKeyListener(JComboBox comboBox) {
        comboBox.addKeyListener(new ComboKeyNavigator(comboBox));
    }

    /**
     * Sets the "JComboBox.isTableCellEditor" client property of the combo box.
     *
     * @param comboBox JComboBox
     */
    public static void setTableCellEditor(JComboBox comboBox) {
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
    }

    /**
     * Filters the combo box items by the typed text: items starting with the text come first,
     * then items containing it.
     *
     * @param combo the combo box to filter
     * @param textfield the editor text component
     * @param items all items
     * @param search the key event
     */
    public static void filterItems(JComboBox combo, JTextComponent textfield, Object[] items, KeyEvent search) {
        // Pure navigation and modifier keys leave both the item list and the typed text untouched.
        if ((search.getKeyCode() == KeyEvent.VK_LEFT) || (search.getKeyCode() == KeyEvent.VK_RIGHT) || (search.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
                    || (search.getKeyCode() == KeyEvent.VK_PAGE_UP) || (search.getKeyCode() == KeyEvent.VK_HOME)
                    || (search.getKeyCode() == KeyEvent.VK_END) || (search.getKeyCode() == KeyEvent.VK_CONTROL)) {
            return;
        } else {
            // storing text
            String sbTextOld = textfield.getText();
            StringBuffer sbText = new StringBuffer(sbTextOld);

            // on backspace the full list is restored
            if (search.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                // Backspace rebuilds the full list and then restores the typed text and caret so
                // the rebuild does not lose them. Non-empty text is filtered again below.
                int iPosInitial = textfield.getCaretPosition();
                Object selectedItem = combo.getSelectedItem();
                combo.removeAllItems();

                // then put all elements in comboBox
                for (Object item : items) {
                    combo.addItem(item);
                }

                combo.setSelectedItem(selectedItem);
                textfield.setText(sbTextOld);
                textfield.setCaretPosition(iPosInitial);
            }

            // if there is nothing typed, original list is restored
            if (sbText.length() == 0) {
                // Empty text brings back every item and keeps the current selection.
                Object selectedItem = combo.getSelectedItem();
                combo.removeAllItems();

                // then put all elements in comboBox
                for (Object item : items) {
                    combo.addItem(item);
                }

                combo.setSelectedItem(selectedItem);
                textfield.setSelectionEnd(textfield.getText().length());
                textfield.setText("");
            } else if ((search.getKeyCode() != KeyEvent.VK_UP) && (search.getKeyCode() != KeyEvent.VK_DOWN)) {
                // process to search (UP and DOWN are used to navigate though comboBox)
                int iPosInitial = textfield.getCaretPosition();

                // emptying combo box content
                combo.removeAllItems();

                // and preparing new lists that will be sorted
                List<Object> prefixMatches = new ArrayList<Object>();
                List<Object> otherMatches = new ArrayList<Object>();

                // searching for combo items that start with typed text
                for (Object item : items) {
                    // Items shorter than the typed text cannot start with it. Skipping them also
                    // keeps the substring call in range.
                    if (item.toString().length() >= sbText.length()) {
                        String sbTemp = item.toString().substring(0, sbText.length());

                        if (sbTemp.equalsIgnoreCase(sbText.toString())) {
                            prefixMatches.add(item);
                        }
                    }
                }

                // then searching for combo items getting typed text in into it
                for (Object item : items) {
                    String sbTemp = item.toString().toLowerCase();

                    // Items already in the prefix list are excluded so none appears twice.
                    // Matching ignores case, so "ab" puts "ABC" in the prefix list and "Cabin"
                    // here.
                    if (sbTemp.contains(sbText.toString().toLowerCase()) && !prefixMatches.contains(item)) {
                        otherMatches.add(item);
                    }
                }

                // sorting results
                Collections.sort(prefixMatches, AppConfig.hungarianComparator);
                // Each list is sorted separately, so prefix matches always come before substring
                // matches in the rebuilt list.
                Collections.sort(otherMatches, AppConfig.hungarianComparator);

                // then re-create combo box content
                for (Object item : prefixMatches) {
                    combo.addItem(item);
                }

                for (Object item : otherMatches) {
                    combo.addItem(item);
                }

                // then re-completing the textfield
                textfield.setText(sbText.toString());
                textfield.setCaretPosition(iPosInitial);
            }
        }
    }

    /**
     * SearchableComboBox Constructor.
     *
     * @param text String
     */
    public SearchableComboBox(String text) {
        super();
        this.text = text;
    }

    /**
     * @return String
     */
    public String getText() {
        return (text);
    }

}
