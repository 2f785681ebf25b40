/*
 * Commits the field's input whenever it loses focus, so leaving the field has the same effect as
 * pressing Enter in it.
 */
package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PathFocusListener extends FocusAdapter {
    private OfflineCachePanel panel;
    PathFocusListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void focusLost(FocusEvent e) { panel.commitInput(); }
}
