/*
 * Serves both the panel's close and cancel buttons. Close always closes the panel. Cancel closes
 * it only when the panel reports a custom folder; otherwise cancel does nothing here.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineCacheCloseListener implements ActionListener {
    private OfflineCachePanel panel;
    OfflineCacheCloseListener(final OfflineCachePanel panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();
        if ( panel.closeButton.equals( src ) ) panel.closePanel();
        else if ( panel.isUsingCustomFolder() && panel.cancelButton.equals( src ) ) panel.closePanel();
    }
}
