/*
 * Holds a panel and label pair passed in at construction and exposes them through final getters,
 * with no setters.
 */
package hu.beltelix.hvgorac.kodex;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class KodexTreeCellContents {

    private JPanel panel;
    private JLabel label;

    public KodexTreeCellContents(JPanel p, JLabel l) {
        panel = p;
        label = l;
    }

    public final JPanel getPanel() {
        return panel;
    }

    public final JLabel getLabel() {
        return label;
    }
}
