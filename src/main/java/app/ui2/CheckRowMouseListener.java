package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * A click anywhere on a check box row (its labels included) toggles the row's check box.
 */
final class CheckRowMouseListener extends MouseAdapter {
    CheckRowMouseListener(SettingsFrame frame, JCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (checkBox.isEnabled()) {
            checkBox.doClick();
        }
    }

    private final JCheckBox checkBox;
}
