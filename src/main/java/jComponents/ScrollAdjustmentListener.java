/*
 * Keeps the document view in step with the panel's scroll bar by scrolling the view's buffer and
 * storing the new value as scrollOffset, then clears hover and calls the session's onStartup.
 * Nothing happens while the view has no document.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollAdjustmentListener
implements AdjustmentListener {
    private DocumentViewPanel owner;

    ScrollAdjustmentListener(DocumentViewPanel documentViewPanel) {
        this.owner = documentViewPanel;
    }

    @Override
    public final void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        if (this.owner.view.getDocument() == null) {
            return;
        }
        int value = adjustmentEvent.getValue();
        // Runs for a nonzero value that differs from the stored offset, or for a return to 0 from
        // a nonzero offset. Example with view height 600: offset 100 to 150 gives delta 50 and
        // scrollBuffer(700, 50); offset 100 to 900 gives delta 800, at least the height, so
        // scrollBuffer(900, 0).
        if (value != 0 && this.owner.scrollOffset != value || this.owner.scrollOffset != 0 && value == 0) {
            int delta = value - this.owner.scrollOffset;
            if (Math.abs(delta) >= this.owner.view.getHeight()) {
                this.owner.view.scrollBuffer(value, 0);
            } else {
                this.owner.view.scrollBuffer(delta > 0 ? this.owner.view.getHeight() - Math.abs(delta) + value : value, delta);
            }
            this.owner.scrollOffset = value;
        }
        this.owner.view.clearHover();
        AppStart.getSession().onStartup();
    }
}
