/*
 * Sizes a ContentFrame to fill the desktop pane from the point computeFrameBounds returns to one
 * pixel short of the right and bottom edges. Example: a 1000×700 pane and point (200, 50) give
 * width 799 and height 649. The window has no iconify control and minimises itself when closed.
 */
package app.search2;

import enter.AppStart;

import java.awt.Point;
import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultMutableTreeNode;

import app.util.AppUtils;

/**
 * A „Törvények” címmutató ablaka, amely bezárás helyett ikonná kicsinyedik.
 */
public final class ContentWindow extends ContentFrame {
	public ContentWindow(DefaultMutableTreeNode parent) {
		super(parent);

		setIconifiable(false);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		MainWindow mainWindow = AppStart.getSession().getDesktop();
		Point xy = computeFrameBounds();
		int x = (int) xy.getX();
		int y = (int) xy.getY();
		setBounds(x, y, mainWindow.getDesktopPane().getWidth() - x - 1, mainWindow.getDesktopPane().getHeight() - y - 1);

		setWindowTitle("Törvények");
		// Dropping the reference after the fixed title is set makes later page builds leave that
		// title in place.
		windowButton = null;
	}

	/**
	 * Bezárás helyett ikonná kicsinyíti az ablakot.
	 */
	@Override
	public final void doDefaultCloseAction() {
		try {
			setIcon(true);
		}
		catch (PropertyVetoException ex) {
			AppUtils.logException(ex);
		}
	}
}
