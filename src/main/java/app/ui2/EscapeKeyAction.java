package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape and Cancel close the settings frame, asking first when there are unsaved edits.
 */
final class EscapeKeyAction extends AbstractAction {
    EscapeKeyAction(SettingsFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.confirmClose();
    }

    private SettingsFrame frame;
}
