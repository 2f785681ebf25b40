/*
 * Key listener that moves a combo box's selection with the UP and DOWN arrows, opening the popup
 * first and wrapping around at both ends of the list.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;

final class ComboKeyNavigator extends KeyAdapter {

    /** JComboBox object */
    private JComboBox comboBox = null;

    /**
     * Konstruktor.
     */
    ComboKeyNavigator(JComboBox comboBox) {
        super();
        this.comboBox = comboBox;
    }

    /**
     * Moves the selection with the UP and DOWN arrow keys.
     *
     * @param evt KeyEvent
     */
    @Override
    public final void keyPressed(KeyEvent evt) {
        if (evt.isConsumed()) {
            return;
        }

        int keyCode = evt.getKeyCode();

        switch (keyCode) {
            case KeyEvent.VK_UP: {
                if (!comboBox.isPopupVisible()) {
                    comboBox.showPopup();
                }

                // The combo's first accessible child is cast to BasicComboPopup to reach its list
                // and read the current selected index.
                Accessible child = comboBox.getAccessibleContext().getAccessibleChild(0);
                BasicComboPopup popup = (BasicComboPopup) child;
                JList list = popup.getList();
                int size = list.getModel().getSize();
                int i = list.getSelectedIndex();
                if (size > 0) {
                    // Adding size before the modulo keeps the result non-negative: with 5 items,
                    // index 0 moves to 4, and no selection (-1) moves to 3.
                    comboBox.setSelectedIndex((i - 1 + size) % size);
                }
                // Consuming the event makes the check at the top skip it, so the selection moves
                // only once per press.
                evt.consume();
                break;
            }
            case KeyEvent.VK_DOWN: {
                if (!comboBox.isPopupVisible()) {
                    comboBox.showPopup();
                }

                Accessible child = comboBox.getAccessibleContext().getAccessibleChild(0);
                BasicComboPopup popup = (BasicComboPopup) child;
                JList list = popup.getList();
                int size = list.getModel().getSize();
                int i = list.getSelectedIndex();
                if (size > 0) {
                    // With 5 items, index 4 wraps to 0, and no selection (-1) moves to 0.
                    comboBox.setSelectedIndex((i + 1) % size);
                }
                evt.consume();
                break;
            }
        }
    }
}
