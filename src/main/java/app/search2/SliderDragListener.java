/*
 * Updates the space info on every drag motion event, so the displayed figures follow the slider
 * thumb as it moves.
 */
package app.search2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SliderDragListener extends MouseMotionAdapter {
    private OfflineCachePanel panel;
    SliderDragListener(final OfflineCachePanel panel) { this.panel = panel; }
    @Override public final void mouseDragged(final MouseEvent e) { panel.updateSpaceInfo(); }
}
