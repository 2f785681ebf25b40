/*
 * Forwards every adjustment event it receives to the frame's onScroll, without filtering.
 */
package app.ui2;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollForwardListener implements AdjustmentListener {

    ScrollForwardListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void adjustmentValueChanged(AdjustmentEvent e) {
        panel.onScroll(e);
    }

    private DocumentFrame panel;
}
