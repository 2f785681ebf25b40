package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * InternalFrameUI of the look and feel: the Metal internal frame, which installs its border from
 * the "InternalFrame.border", "InternalFrame.paletteBorder" and "InternalFrame.optionDialogBorder"
 * defaults (a FrameBorder).
 */
public class KodexInternalFrameUI extends MetalInternalFrameUI {

	public KodexInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexInternalFrameUI((JInternalFrame) c);
	}

	/**
	 * A solid frame of the given widths around an internal frame (the title pane covers the top),
	 * drawn in the "activeCaptionBorder" color while the frame is selected and in
	 * "inactiveCaptionBorder" otherwise. One instance is shared by all the internal frames.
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
			boolean active = !(c instanceof JInternalFrame) || ((JInternalFrame) c).isSelected();
			g.setColor(UIManager.getColor(active ? "activeCaptionBorder" : "inactiveCaptionBorder"));
			g.fillRect(x, y, width, top);
			g.fillRect(x, y + height - bottom, width, bottom);
			g.fillRect(x, y, left, height);
			g.fillRect(x + width - right, y, right, height);
		}
	}
}
