/*
 * PopupFactory wrapper that, for tooltips, swaps in a pooled always-on-top JWindow popup when
 * Transparency reports support, and otherwise hands out the delegate's popups. TranslucentPopup
 * instances are reused through a pool of at most five per owner window, guarded by the class lock.
 * hide() returns a popup to the pool at once but hides its window only after a 10 ms timer, and a
 * later show() stops that timer. A window's pool is dropped and its popups destroyed when that
 * window closes.
 */
package hu.beltelix.hvgorac.kodex;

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

public class TranslucentPopupFactory extends PopupFactory {
	
	private PopupFactory delegate = null;
	
	public TranslucentPopupFactory(PopupFactory delegate){
		this.delegate = delegate;
	}
	
	public Popup getPopup(Component owner, Component contents, int x, int y) {
		// The delegate is asked first on every call; its popup is discarded whenever the
		// translucent one is returned.
		Popup popup = delegate.getPopup(owner, contents, x, y);
		// Contents without a grandparent container get the delegate's popup, whatever their type.
		if( contents.getParent().getParent() == null ){
			return popup;
		}
		else if( contents instanceof JToolTip && Transparency.isAvailable() ){
			return TranslucentPopup.obtain(owner, contents, x, y);
		}
		else {
			return popup;
		}
	}
	
	public final PopupFactory getDelegate() {
		return delegate;
	}

	public static enum PopupOrientation {
		LEFT,
		RIGHT,
	}

	/**
	 * Creates the general shape of a tooltip. The orientation determines on which side the pointer triangle is placed.
	 */
	public static Shape createWindowShape(JWindow window, PopupOrientation orientation) {
		GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO );
		// The body is a rounded rectangle starting 4 pixels down, leaving room for the pointer
		// triangle above it; WIND_NON_ZERO fills the overlapping triangle and rectangle as a
		// union.
		path.append(new RoundRectangle2D.Double(1,4,window.getWidth()-1,window.getHeight()-5,20,20), false );
		Shape triangle = null;
		// LEFT puts the pointer tip at the top-left corner and RIGHT near the top-right corner;
		// both reach into the strip above y=4.
		if( orientation == PopupOrientation.LEFT )
			triangle = new Triangle( new Point(1,-1), new Point(1,10), new Point(20,10) );
		else if( orientation == PopupOrientation.RIGHT )
			triangle = new Triangle( new Point(  window.getWidth()-1, -2 ), new Point( window.getWidth() -20, 10 ), new Point( window.getWidth(), 20 ) );
		path.append(triangle,false);
		return path;
	}
	
	private static class TranslucentPopup extends Popup {

		/**
		 * Popups beyond this count for one window are destroyed instead of pooled.
		 */
		private static final int maxPoolSize = 5;
		
		// popups kept for reuse, per ancestor window
		private static Map popupPool = new HashMap(2);
		
		static Popup obtain(Component owner, Component contents, int x, int y) {
			// Without an owner window there is no pool to draw from, so a fresh popup is built.
			Window ancestorWindow = (owner != null) ? SwingUtilities.getWindowAncestor(owner) : null;
			TranslucentPopup popup = null;
			
			if (ancestorWindow != null) {
				popup = takeFromPool(ancestorWindow);
			}
			
			if (popup == null) {
				popup = new TranslucentPopup();
			}
			
			popup.reset(owner, contents, x, y);
			return popup;
		}
		
		private static TranslucentPopup takeFromPool(Window ancestorWindow) {
			synchronized (TranslucentPopup.class) {
				if (!popupPool.containsKey(ancestorWindow)) {
					return null;
				}
				else {
					List popups = (List)popupPool.get(ancestorWindow);
					if (popups.size() <= 0) {
						return null;
					}
					else {
						// Takes the oldest entry; returned popups are appended at the end.
						TranslucentPopup popup = (TranslucentPopup)popups.get(0);
						popups.remove(0);
						return popup;
					}
				}
			}
		}

		private static void returnToPool(TranslucentPopup popup) {
			synchronized (TranslucentPopup.class) {
				Window ancestorWindow = SwingUtilities.getWindowAncestor(popup.owner);
				// A popup whose owner window is missing or hidden is destroyed rather than pooled,
				// so pools are only created for visible windows.
				if( ancestorWindow == null || !ancestorWindow.isVisible() ){
					popup.destroy();
				}
				else {
					List popups = null;
					if ( popupPool.containsKey(ancestorWindow)) {
						popups = (List)popupPool.get(ancestorWindow);
					} else {
						popups = new ArrayList();
						popupPool.put(ancestorWindow, popups);
						final Window window = ancestorWindow; 
						// Registered once per window, when its pool is created. On close it
						// removes the pool under the lock and then destroys the popups outside it.
						window.addWindowListener(new WindowAdapter() {
							public final void windowClosed(WindowEvent e) {
								List popups;
								synchronized (TranslucentPopup.class) {
									popups = (List)popupPool.remove(window);
								}
								if( popups != null){
									for( int i = popups.size()-1; i>=0; i-- ){
										((TranslucentPopup)popups.get(i)).destroy();
									}
								}
							}
						});
					}
					if (popups.size() < maxPoolSize) {
						popups.add(popup);
					}
					else {
						popup.destroy();
					}
				}
			}
		}
		
		private Component owner = null;
		private Component pendingComponent = null; 
		JWindow window;
		/**
		 * Fires only once, because the action stops the repeating timer before hiding the window.
		 */
		Timer hideTimer = new Timer(10, new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				hideTimer.stop();
				hideWindow();
			}
		});
		/**
		 * Both flags are queried from the default screen device for each popup instance.
		 */
		boolean translucent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);
		boolean perPixelTransparent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);
		
		public TranslucentPopup() {
			window = new JWindow();
			window.setAlwaysOnTop(true);
			window.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					super.componentResized(e);
					// Windows on translucency-capable screens, or on screens without per-pixel
					// shaping, are made non-opaque. Otherwise the window is clipped to the LEFT
					// tooltip shape, and a rejected shape is ignored.
					if (translucent || !perPixelTransparent) {
						Transparency.setWindowOpaque(window, false);
					}
					else {
						Shape shape = createWindowShape(window,PopupOrientation.LEFT);
						try {
							window.setShape(shape);
						} catch(Exception ignored) {}
					}
				}
			});
		}
		
		public void reset(Component owner, Component contents, int x, int y) {
			this.owner = owner;

			window.setLocation(x,y);
			// Null contents keep whatever the window already shows. Otherwise the old contents are
			// replaced, and the content pane is made transparent and borderless so only the
			// contents paint.
			if (contents != null) {
				window.getContentPane().removeAll();
				window.getContentPane().add(contents, BorderLayout.CENTER);
				contents.invalidate();
				if (window.getContentPane() instanceof JComponent) {
					((JComponent)window.getContentPane()).setOpaque(false);
					((JComponent)window.getContentPane()).setBorder(null);
				}
			}
		}
		
		/** Shows the popup, effectively. */
		public void show() {
			// Cancels a hide still pending from an earlier hide(), so a popup reused within 10 ms
			// stays visible.
			hideTimer.stop();
			window.setVisible(true);
			// Packing after showing sizes the window to the new contents; when the size changes,
			// this triggers the resize listener, which reapplies opacity or shape.
			window.pack();
		}
		
		// the window is hidden by the timer; the popup goes back to the pool right away
		public void hide() {
			// The popup is back in the pool before its window hides, so obtain may hand it out
			// again in the meantime.
			hideTimer.start();
			returnToPool(this);			
		}
		
		public final void hideWindow() {
			window.setVisible(false);
		}
		
		private Component getOwner() {
			return owner;
		}

		/** Override if needed */
		void dispose() {
			
		}
		
		/**
		 * Hides the window, removes its children and releases its native resources.
		 */
		final void destroy() {
			window.setVisible(false);
			window.removeAll();
			window.dispose();
		}		
	}
	
}
