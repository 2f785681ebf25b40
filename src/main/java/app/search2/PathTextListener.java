/*
 * Passes the path field's current text to the panel's applyPath whenever the bound component fires
 * an action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PathTextListener implements ActionListener {
    private OfflineCachePanel panel;
    PathTextListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) { panel.applyPath( panel.pathField.getText() ); }
}
