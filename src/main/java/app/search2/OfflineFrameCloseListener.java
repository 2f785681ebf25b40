/*
 * Routes the frame's close request to the settings panel, because FileUtils sets its default close
 * operation to do nothing.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class OfflineFrameCloseListener extends InternalFrameAdapter {
    private FileUtils owner;
    OfflineFrameCloseListener(final FileUtils owner) { this.owner = owner; }
    @Override public final void internalFrameClosing(final InternalFrameEvent e) { owner.panel.closePanel(); }
}
