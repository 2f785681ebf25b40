/*
 * Reapplies the window's appearance after each resize, since the tag shape depends on the window's
 * current width and height.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TranslucentPopupResizeListener extends ComponentAdapter {
  private TranslucentPopup popup;
  
  TranslucentPopupResizeListener(
      TranslucentPopup popup
      ) {
    this.popup = popup;
  }
  public void componentResized(ComponentEvent e) {
    super.componentResized(e);
    // With no whole-window translucency but per-pixel transparency available, the window is
    // clipped to the tag shape with its arrow on the left, and any exception from setShape is
    // ignored; otherwise it is made non-opaque through Transparency.
    if (!this.popup.translucencySupported && this.popup.perPixelSupported) {
      Shape windowShape = TranslucentPopupFactory.createWindowShape(this.popup.window,
          TranslucentPopupFactory.PopupOrientation.LEFT);
      try {
        this.popup.window.setShape(windowShape);
      } catch (Exception ex) {
      }
    } else {
      Transparency.setWindowOpaque(this.popup.window, false);
    }
  }
}
