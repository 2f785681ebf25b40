package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalRootPaneUI;

/**
 * RootPaneUI of the look and feel: the Metal root pane, which draws the window decorations and
 * installs the border of the window from the "RootPane.*Border" defaults (a FrameBorder).
 */
public class KodexRootPaneUI extends MetalRootPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new KodexRootPaneUI();
	}

	/**
	 * A solid frame of the given widths around a decorated window, drawn in the
	 * "activeCaptionBorder" color while the window is active and in "inactiveCaptionBorder"
	 * otherwise. One instance is shared by all the windows.
	 */
	public static class FrameBorder extends AbstractBorder implements UIResource {

		private final int top, left, bottom, right;

		public FrameBorder(int top, int left, int bottom, int right) {
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.set(top, left, bottom, right);
			return insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Window window = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
			boolean active = window == null || window.isActive();
			g.setColor(UIManager.getColor(active ? "activeCaptionBorder" : "inactiveCaptionBorder"));
			g.fillRect(x, y, width, top);
			g.fillRect(x, y + height - bottom, width, bottom);
			g.fillRect(x, y, left, height);
			g.fillRect(x + width - right, y, right, height);
		}
	}
}
