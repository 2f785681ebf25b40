/*
 * Scrolls the frame's scroll bar by a fixed step when the mouse wheel moves and turns off
 * page-view hover. Nothing happens when the bar is disabled or scrollAdjusting is set.
 */
package app.ui2;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener implements MouseWheelListener {

    WheelScrollListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void mouseWheelMoved(MouseWheelEvent e) {
        if (panel.scrollBar.isEnabled() && !panel.scrollAdjusting) {
            panel.pageView.setHoverEnabled(false);
        } else {
            return;
        }
        // Only the sign of the rotation counts, and each event moves 32 units. From value 100, a
        // rotation of 3 gives 132 and a rotation of -1 gives 68.
        if (e.getWheelRotation() > 0) {
            panel.scrollBar.setValueIsAdjusting(true);
            panel.scrollBar.setValue(panel.scrollBar.getValue() + 32);
        }
        if (e.getWheelRotation() < 0) {
            panel.scrollBar.setValueIsAdjusting(true);
            panel.scrollBar.setValue(panel.scrollBar.getValue() - 32);
        }
        panel.scrollBar.setValueIsAdjusting(false);
    }

    private DocumentFrame panel;
}
