/*
 * Handler-less mouse adapter that makes the overlay receive mouse events.
 */
package jComponents;

import java.awt.event.MouseAdapter;

final class OverlayMouseListener extends MouseAdapter {
    private LoadingOverlay overlay;

    OverlayMouseListener(LoadingOverlay overlay) {
    }
}
