package app.search2;

import java.awt.Frame;
import java.awt.Rectangle;

/**
 * Keeps the main window's last normal (not maximized, not iconified) bounds, to which it returns
 * when it is restored, and whether the window has the focus.
 */
final class WindowLayout {

    private MainWindow window;
    private Rectangle normalBounds;
    private boolean focused;

    WindowLayout(MainWindow window) {
        this.window = window;
    }

    /**
     * Called on each move and once resizing pauses. Maximized and iconified bounds are not kept.
     */
    final void saveBounds() {
        if (window.getExtendedState() == Frame.NORMAL && window.isShowing()) {
            normalBounds = window.getBounds();
        }
    }

    final void setFocused(boolean focused) {
        this.focused = focused;
    }
}
