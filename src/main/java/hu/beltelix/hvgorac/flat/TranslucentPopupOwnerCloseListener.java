/*
 * Destroys every pooled popup belonging to a window once that window is closed, and drops its pool
 * entry.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

final class TranslucentPopupOwnerCloseListener extends WindowAdapter {
	private Window window;
	TranslucentPopupOwnerCloseListener(Window window) {
		this.window = window;
	}
    public final void windowClosed(WindowEvent e) {
      List list;
      synchronized (TranslucentPopup.class) {
        // The pool entry is removed under the class lock shared with the pooling methods; the
        // windows are then destroyed outside it.
        list = (List) TranslucentPopup.poolByWindow.remove(this.window);
      }
      if (list != null) {
        for (int i = list.size() - 1; i >= 0; i--) {
          ((TranslucentPopup) list.get(i)).destroyWindow();
        }
      }
    }
}
