package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Closing the settings frame from its title bar asks first when there are unsaved edits.
 */
final class InternalFrameCloseListener extends InternalFrameAdapter {
    InternalFrameCloseListener(SettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent e) {
        frame.confirmClose();
    }

    private SettingsFrame frame;
}
