package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {
    private OfflineCachePanel panel;
    RefreshActionListener2(final OfflineCachePanel panel) { this.panel = panel; }
    /**
     * Any action from the source just clears the shown warning.
     */
    @Override public final void actionPerformed(final ActionEvent e) { panel.clearWarning(); }
}
