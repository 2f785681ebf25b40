/*
 * Switches the frame's page view as focus moves. On gain it enables auto-repeat and sets cursor
 * type 2; on loss it disables auto-repeat and sets cursor type 0. Both do nothing without a page
 * view.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusHighlightAdapter extends FocusAdapter {

    FocusHighlightAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        if (panel.pageView != null) {
            panel.pageView.setAutoRepeat(true);
            panel.pageView.setCursorType(2);
        }
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (panel.pageView != null) {
            panel.pageView.setAutoRepeat(false);
            panel.pageView.setCursorType(0);
        }
    }

    private DocumentFrame panel;
}
