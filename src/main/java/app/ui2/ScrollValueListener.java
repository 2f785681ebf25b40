/*
 * Passes adjustment events to the frame's onScrollAdjustment, except while its pendingUpdate flag
 * is set, when they are dropped.
 */
package app.ui2;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollValueListener implements AdjustmentListener {

    ScrollValueListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void adjustmentValueChanged(AdjustmentEvent e) {
        if (panel.pendingUpdate) {
            return;
        }
        panel.onScrollAdjustment(e);
    }

    private DocumentFrame panel;
}
