/*
 * Opening the internal frame shows its left pane, and each activation sends ViewEvent.ACTIVATE to
 * the frame.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameStateAdapter extends InternalFrameAdapter {

    FrameStateAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void internalFrameOpened(InternalFrameEvent e) {
        panel.setLeftPaneVisible(true);
    }

    public final void internalFrameActivated(InternalFrameEvent e) {
        panel.onViewEvent(ViewEvent.ACTIVATE);
    }

    private DocumentFrame panel;
}
