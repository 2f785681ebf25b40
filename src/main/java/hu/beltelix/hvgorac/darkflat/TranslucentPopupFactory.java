/*
 * Wraps another PopupFactory and, when Transparency.isAvailable() is true, shows tool tips in
 * pooled, always-on-top JWindows; all other contents use the delegate's popup. TranslucentPopup
 * objects are kept per owner window, up to five each, in a static map guarded by the
 * TranslucentPopup.class lock. hide returns a popup to the pool at once but hides its window only
 * when a 10 ms timer fires, and show cancels that timer. When the window is resized it either gets
 * a rectangle-with-arrow shape from createPopupShape or is made non-opaque.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
* Üres orientációs polygon popup koordináták szerint
*/
public class TranslucentPopupFactory extends PopupFactory 
{
	private PopupFactory delegate = null;

	public TranslucentPopupFactory(PopupFactory delegate) 
	{
		this.delegate = delegate;
	}

	@Override
	public Popup getPopup(Component owner, Component contents,
			int x, int y) {

		// The delegate popup is requested before the checks, so it is created even when a
		// TranslucentPopup is returned.
		Popup delegatePopup = delegate.getPopup(owner, contents, x, y);

		// This needs contents to already have a parent; contents whose parent has no parent of its
		// own stay with the delegate popup.
		if (contents.getParent().getParent() == null)
			return delegatePopup;

		if (!(contents instanceof JToolTip))
			return delegatePopup;

		if (!Transparency.isAvailable())
			return delegatePopup;

		return TranslucentPopup.acquire(owner, contents, x, y);
	}


	public final PopupFactory getDelegate()
	{
		return delegate;
	}

	/**
	 * The arrow occupies the top 7 pixels of the window, and the body rectangle starts below it.
	 */
	private static int arrowHeight = 7;
	private static int arrowWidth = 14;

	public static Shape createPopupShape(JWindow window,
			PopupOrientation orientation) 
	{

		// With non-zero winding, the body and the arrow join into one filled area. Example: in a
		// 100x40 window the body is (0,7,100,33), a LEFT arrow is (0,0),(0,7),(14,7), and a RIGHT
		// arrow is (100,0),(100,7),(86,7).
		GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO);
		Shape rect = new RoundRectangle2D.Double(0, arrowHeight,
				window.getWidth(), window.getHeight() - arrowHeight
				, 0, 0);
		path.append(rect, false);

		Triangle triangle = null;

		if (orientation == PopupOrientation.LEFT)
			triangle = new Triangle(new Point(0,0),
					new Point(0, arrowHeight),
					new Point(arrowWidth, arrowHeight));
		else if (orientation == PopupOrientation.RIGHT)
			triangle = new Triangle(new Point(window.getWidth(), 0),
					new Point(window.getWidth(), arrowHeight), 
					new Point(window.getWidth() - arrowWidth, arrowHeight));
		path.append(triangle, false);

		return path;

	}

	/**
	* Popup ablak orientációja
	*/
	public enum PopupOrientation {
		LEFT, RIGHT
	}

	/**
	* Üres orientációs polygon popup ablak
	*/
	static class TranslucentPopup extends Popup {


		private static final int MAX_POOL_SIZE = 5;

		/**
		 * Keys are owner windows and values are lists of idle TranslucentPopup objects. Every
		 * access in takePooled, returnToPool and the close listener happens under the
		 * TranslucentPopup.class lock.
		 */
		static Map popupPools = new HashMap(2);

		JWindow popupWindow;




		/**
		 * This is set by reset, and returnToPool uses it to find the window whose pool the popup
		 * joins.
		 */
		private Component invoker = null;
		private Component lastComponent = null;

		static Popup acquire(Component owner, Component contents,
				int x, int y) 
		{
			// A null owner gives no window, so such a popup is always freshly created and never
			// taken from a pool.
			Window window = (owner != null) ?
					SwingUtilities.getWindowAncestor(owner) : null;

					TranslucentPopup popup = null;

					if (window != null)
						popup = takePooled(window);
					if (popup == null)
						popup = new TranslucentPopup();

					popup.reset(owner, contents, x, y);
					return popup;

		}

		private static TranslucentPopup takePooled(Window window) 
		{
			TranslucentPopup candidate;
			synchronized (TranslucentPopup.class) {
				if (!popupPools.containsKey(window)) {
					return null;
				}
				List objects = (List) popupPools.get(window);
				if (objects.size() > 0) {
					// The popup is removed from the list, so it is handed out only once until it
					// is returned.
					candidate = (TranslucentPopup) objects.get(0);
					objects.remove(0);
					return candidate;
				}
			}
			return null;
		}

		private static void returnToPool(final TranslucentPopup popup) 
		{
			List objects;
			synchronized (TranslucentPopup.class) {
				Window window = SwingUtilities.getWindowAncestor(popup.invoker);
				if (window == null || !window.isVisible()) {
					// There's no window for this popup, or the window is no
					// longer showing, don't bother adding it.
					popup.destroy();
					return;
				}
				if (popupPools.containsKey(window)) {
					objects = (List) popupPools.get(window);
				} else {
					objects = new ArrayList();
					popupPools.put(window, objects);
					// The listener is added only when a window's list is first created, so each
					// window gets one. On close it removes the list under the lock and destroys
					// the pooled popups outside it.
					final Window f = window;

					window.addWindowListener(new WindowAdapter() {
						public final void windowClosed(WindowEvent we) {
							List list;
							synchronized (TranslucentPopup.class) {
								list = (List)popupPools.remove(f);
							}
							if (list != null) {
								for (int counter = list.size()-1;
								counter >= 0; counter--) {
									((TranslucentPopup)list.get(counter)).
									destroy();
								}
							}
						}
					});
				}
				// Once a window already holds five idle popups, any further popup is destroyed
				// instead of pooled.
				if (objects.size() < MAX_POOL_SIZE) {
					objects.add(popup);
				} else {
					popup.destroy();
				}
			}
		}




		/**
		 * A javax.swing.Timer repeats by default, so the action stops it to fire once. A show
		 * within 10 ms of hide stops the timer and keeps the window up.
		 */
		Timer hideTimer = new Timer(10, new ActionListener() { 
			public void actionPerformed(ActionEvent event) { 
				hideTimer.stop(); 
				hideWindow(); 
			} 
		});



		// shaped window available?
		boolean translucent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);
		/**
		 * Both flags are queried on the default screen device for every new popup.
		 */
		boolean perPixelTransparent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);

		public TranslucentPopup() {
			popupWindow = new JWindow();
			popupWindow.setAlwaysOnTop(true);
			popupWindow.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					super.componentResized(e);
					// The shape is applied only when per-pixel transparency exists without
					// translucency, and it always uses the LEFT arrow.
					if (!translucent && perPixelTransparent) {
						Shape shape = TranslucentPopupFactory.createPopupShape(
								popupWindow, PopupOrientation.LEFT);
						try {
							popupWindow.setShape(shape);
						} catch (Exception exc) {
							// Simply ignore it.
						}
					} else {
						Transparency.setWindowOpaque(popupWindow, false);
					}

				}
			});
		}




		/**
		 * The contents replace everything in the content pane; a null contents keeps the previous
		 * contents. The pane is made non-opaque and borderless so the window's shape or
		 * transparency shows through.
		 */
		public void reset(Component invoker, Component contents, int x, int y) {
			this.invoker = invoker;
			popupWindow.setLocation(x, y);
			if (contents != null) {
				popupWindow.getContentPane().removeAll();
				popupWindow.getContentPane().add(contents, BorderLayout.CENTER);
				// Invalidating the contents makes the next pack in show recompute the window size.
				contents.invalidate();
				if (popupWindow.getContentPane() instanceof JComponent) {
					((JComponent)popupWindow.getContentPane()).setOpaque(false);
					((JComponent)popupWindow.getContentPane()).setBorder(null);
				}
			}
		}






		public void show() {
			hideTimer.stop();
			popupWindow.setVisible(true);
			// pack resizes the window to fit the contents, which fires componentResized and
			// reapplies the shape or transparency.
			popupWindow.pack();
		}

		public void hide() {
			hideTimer.start();
			// The popup is already back in the pool, or destroyed, while its window stays visible
			// until the timer fires.
			returnToPool(this);
		}

		public final void hideWindow() {
			popupWindow.setVisible(false);
		}

		private Component getInvoker() {
			return invoker;
		}

		/**
		 * This is called when the pool is full, when the owner window is gone or hidden, or when
		 * the owner window closes.
		 */
		final void destroy() {
			popupWindow.setVisible(false);
			popupWindow.removeAll();
			popupWindow.dispose();
		}

		void dispose() {
		}


	}

}
