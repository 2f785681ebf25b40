/*
 * Moves the document panel's scroll bar by a fixed 32 units per wheel event, down or up by the
 * sign of the rotation whatever its size, and does nothing while the bar is disabled. The view's
 * hover is switched off first, and the adjusting flag is raised around the change and cleared at
 * the end.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener
implements MouseWheelListener {
    private DocumentViewPanel owner;

    WheelScrollListener(DocumentViewPanel documentViewPanel) {
        this.owner = documentViewPanel;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
        if (!this.owner.scrollBar.isEnabled()) {
            return;
        }
        this.owner.view.setHoverEnabled(false);
        if (mouseWheelEvent.getWheelRotation() > 0) {
            this.owner.scrollBar.setValueIsAdjusting(true);
            this.owner.scrollBar.setValue(this.owner.scrollBar.getValue() + 32);
        }
        if (mouseWheelEvent.getWheelRotation() < 0) {
            this.owner.scrollBar.setValueIsAdjusting(true);
            this.owner.scrollBar.setValue(this.owner.scrollBar.getValue() - 32);
        }
        this.owner.scrollBar.setValueIsAdjusting(false);
    }
}
