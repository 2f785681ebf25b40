/*
 * Clears the warning shown on the offline cache panel whenever the bound component fires an
 * action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearWarningListener implements ActionListener {
    private OfflineCachePanel panel;
    ClearWarningListener(final OfflineCachePanel panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.clearWarning(); }
}
