/*
 * Handler-less motion adapter, so the overlay receives movement and drag events.
 */
package jComponents;

import java.awt.event.MouseMotionAdapter;

final class OverlayMouseMotionListener extends MouseMotionAdapter {
    private LoadingOverlay overlay;

    OverlayMouseMotionListener(LoadingOverlay overlay) {

    }
}
