package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply: saves the edited settings and keeps the frame open; confirmComparison may hold the save
 * back.
 */
final class ApplyButtonListener implements ActionListener {
    ApplyButtonListener(SettingsFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        if (frame.confirmComparison()) {
            frame.saveSettings();
        }
    }

    private SettingsFrame frame;
}
