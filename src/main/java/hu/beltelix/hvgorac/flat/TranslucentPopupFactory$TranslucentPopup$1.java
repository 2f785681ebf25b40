package hu.beltelix.hvgorac.flat;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

/**
 * Registered once per owner window by addToPool; when that window closes, its pool is dropped and
 * every pooled popup window is disposed.
 */
final class TranslucentPopupFactory$TranslucentPopup$1 extends WindowAdapter {
	private Window window;
	TranslucentPopupFactory$TranslucentPopup$1(Window window) {
		this.window = window;
	}
    public final void windowClosed(WindowEvent e) {
      List list;
      // Removed under the class lock that guards the pool; the windows are destroyed after the
      // lock is released.
      synchronized (TranslucentPopupFactory$TranslucentPopup.class) {
        list = (List) TranslucentPopupFactory$TranslucentPopup.poolByWindow.remove(this.window);
      }
      if (list != null) {
        for (int i = list.size() - 1; i >= 0; i--) {
          ((TranslucentPopupFactory$TranslucentPopup) list.get(i)).destroyWindow();
        }
      }
    }
}
