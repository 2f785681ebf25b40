package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * InternalFrameUI of the look and feel: the frames get a KodexInternalFrameTitlePane, and in
 * palette mode ("JInternalFrame.isPalette") the "InternalFrame.paletteBorder" and the palette
 * title pane.
 */
public class KodexInternalFrameUI extends BasicInternalFrameUI {

	private static final String IS_PALETTE_KEY = "JInternalFrame.isPalette";

	public KodexInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexInternalFrameUI((JInternalFrame) c);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		if (Boolean.TRUE.equals(c.getClientProperty(IS_PALETTE_KEY))) {
			setPalette(true);
		}
	}

	@Override
	protected JComponent createNorthPane(JInternalFrame w) {
		titlePane = new KodexInternalFrameTitlePane(w);
		return titlePane;
	}

	@Override
	protected PropertyChangeListener createPropertyChangeListener() {
		final PropertyChangeListener basicListener = super.createPropertyChangeListener();
		return new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				basicListener.propertyChange(e);
				if (IS_PALETTE_KEY.equals(e.getPropertyName())) {
					setPalette(Boolean.TRUE.equals(e.getNewValue()));
				}
			}
		};
	}

	public void setPalette(boolean isPalette) {
		LookAndFeel.installBorder(frame, isPalette ? "InternalFrame.paletteBorder" : "InternalFrame.border");
		((KodexInternalFrameTitlePane) titlePane).setPaletteMode(isPalette);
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
