/*
 * Wheel listener whose empty handler lets the overlay receive wheel events instead of the
 * components beneath it.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class OverlayMouseWheelListener implements MouseWheelListener {
    private LoadingOverlay overlay;

    OverlayMouseWheelListener(LoadingOverlay overlay) {
    }

    public final void mouseWheelMoved(MouseWheelEvent wheelEvent) {
    }
}
