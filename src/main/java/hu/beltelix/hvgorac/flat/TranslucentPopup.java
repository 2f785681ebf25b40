/*
 * A Popup backed by an always-on-top JWindow, reused through a pool of at most 5 popups per owner
 * window. obtain takes a pooled popup for the owner's window, or creates one, and fills it through
 * reset. hide returns the popup to the pool at once but leaves the window visible until the 10 ms
 * hideTimer fires, so a popup reused and shown within that time stops the timer and stays up. The
 * pool map is guarded by the class lock, and the window's close listener destroys its pooled
 * popups.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class TranslucentPopup extends Popup {
  private static final int maxPoolSize = 5;
  /**
   * Maps each owner window to a List of idle popups; created lazily by addToPool and removed by
   * TranslucentPopupOwnerCloseListener.
   */
  static Map poolByWindow = new HashMap(2);

  static Popup obtain(Component owner, Component contents, int x, int y) {
    // Without an owner, or an owner that is not inside a window, the pool is skipped and a new
    // popup is created.
    Window window = owner != null ? SwingUtilities.getWindowAncestor(owner)
        : null;
    TranslucentPopup popup = null;
    if (window != null) {
      popup = TranslucentPopup.takeFromPool(window);
    }
    if (popup == null) {
      popup = new TranslucentPopup();
    }
    popup.reset(owner, contents, x, y);

    return popup;
  }

  private static TranslucentPopup takeFromPool(Window window) {
    synchronized (TranslucentPopup.class) {
      if (!poolByWindow.containsKey(window)) {
        return null;
      }
      List list = (List) poolByWindow.get(window);
      // Takes popups from the front of the list; an empty list or a missing entry gives null.
      if (list.size() > 0) {
        TranslucentPopup result = (TranslucentPopup) list.get(0);
        list.remove(0);
        return result;
      }
    }
    return null;
  }

  private static void addToPool(TranslucentPopup popup) {
    synchronized (TranslucentPopup.class) {
      Window ownerWindow = SwingUtilities.getWindowAncestor(popup.owner);
      // A popup whose owner has no window, or whose window is hidden, is destroyed instead of
      // pooled.
      if (ownerWindow == null || !ownerWindow.isVisible()) {
        popup.destroyWindow();
        return;
      }
      List list;
      if (poolByWindow.containsKey(ownerWindow)) {
        list = (List) poolByWindow.get(ownerWindow);
      } else {
        list = new ArrayList();
        poolByWindow.put(ownerWindow, list);
        // The close listener is registered only when the window's list is first created, so each
        // window gets one.
        ownerWindow.addWindowListener(new TranslucentPopupOwnerCloseListener(ownerWindow));
      }
      // Once 5 popups are pooled for a window, further returned popups are destroyed.
      if (list.size() < maxPoolSize) {
        list.add(popup);
      } else {
        popup.destroyWindow();
      }
    }
  }

  JWindow window;
  private Component owner = null;
  private Component unusedComponent = null;

  /**
   * Delays hiding by 10 ms after hide; its listener stops it after the first firing.
   */
  Timer hideTimer = new Timer(10, new TranslucentPopupHideTimerListener(this));

  /**
   * Both flags are checked on the default screen device per instance and read by
   * TranslucentPopupResizeListener.
   */
  boolean translucencySupported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
      .isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);

  boolean perPixelSupported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
      .isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);

  public TranslucentPopup() {
    this.window = new JWindow();
    this.window.setAlwaysOnTop(true);
    this.window.addComponentListener(new TranslucentPopupResizeListener(this));
  }

  public void reset(Component owner, Component contents, int mouseX, int mouseY) {
    this.owner = owner;
    this.window.setLocation(mouseX, mouseY);
    // Null contents keep whatever the window already holds; otherwise the content pane is cleared
    // and made non-opaque and borderless so only the contents show.
    if (contents != null) {
      this.window.getContentPane().removeAll();
      this.window.getContentPane().add(contents, BorderLayout.CENTER);
      contents.invalidate();
      if (this.window.getContentPane() instanceof JComponent) {
        ((JComponent) this.window.getContentPane()).setOpaque(false);
        ((JComponent) this.window.getContentPane()).setBorder(null);
      }
    }
  }

  public void show() {
    // Stopping the timer first prevents a pending hide from a pooled popup's previous use closing
    // it again.
    this.hideTimer.stop();
    this.window.setVisible(true);
    this.window.pack();
  }

  public void hide() {
    this.hideTimer.start();
    // The popup enters the pool while its window is still visible; it is hidden later by the
    // timer.
    addToPool(this);
  }

  public final void hideWindow() {
    this.window.setVisible(false);
  }

  void dispose() {
  }

  private Component getOwner() {
    return this.owner;
  }

  final void destroyWindow() {
    this.window.setVisible(false);
    this.window.removeAll();
    this.window.dispose();
  }
}
