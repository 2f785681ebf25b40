/*
 * Supplies a button look that fills flat, state-dependent background colours and derives
 * accent-tinted icons for icon-only buttons. On install it replaces look-and-feel borders with
 * empty ones, turns on rollover and attaches a shared hover listener plus a per-UI border
 * listener. The matching uninstall methods remove these again and clear the generated icons. paint
 * decides whether to fill a background, then delegates to BasicButtonUI, which calls back into
 * paintText and paintIcon. Generated icons are stored on the button itself as its pressed,
 * selected and rollover icons.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

import sun.swing.ImageIconUIResource;
import sun.swing.SwingUtilities2;

/**
 * A custom button UI implementation with its own colours and rollover behaviour.
 *
 */
public class KodexButtonUI extends BasicButtonUI {

	public static ComponentUI createUI(final JComponent c) {
		// A new UI per button, since each instance holds its own border listener.
		return new KodexButtonUI();
	}

	@Override
	protected void installDefaults(final AbstractButton b) {
		super.installDefaults(b);
		// Only look-and-feel borders are swapped, keeping their insets as spacing while drawing
		// nothing; borders set by application code stay.
		if (b.getBorder() != null && b.getBorder() instanceof UIResource) {
			b.setBorder(new EmptyBorderUIResource(b.getBorder().getBorderInsets(b)));
		}
		b.setRolloverEnabled(true);
	}

	@Override
	protected void uninstallDefaults(final AbstractButton b) {
		// Only UIResource icons are removed, which includes the ImageIconUIResource copies made in
		// paintIcon; icons set by application code stay.
		if (b.getPressedIcon() != null && b.getPressedIcon() instanceof UIResource) {
			b.setPressedIcon(null);
		}
		if (b.getSelectedIcon() != null && b.getSelectedIcon() instanceof UIResource) {
			b.setSelectedIcon(null);
		}
		// Clearing rollover icons may change the rollover flag, so it is captured first and
		// restored below.
		final boolean rolloverEnabled = b.isRolloverEnabled();
		if (b.getRolloverSelectedIcon() != null && b.getRolloverSelectedIcon() instanceof UIResource) {
			b.setRolloverSelectedIcon(null);
		}
		if (b.getRolloverIcon() != null && b.getRolloverIcon() instanceof UIResource) {
			b.setRolloverIcon(null);
		}
		if (rolloverEnabled != b.isRolloverEnabled()) {
			b.setRolloverEnabled(rolloverEnabled);
		}
		super.uninstallDefaults(b);
	}

	@Override
	protected void installListeners(final AbstractButton b) {
		super.installListeners(b);
		b.addMouseListener(KodexButtonUI.hoverListener);
		b.addPropertyChangeListener("border", this.borderListener);
	}

	@Override
	protected void uninstallListeners(final AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(KodexButtonUI.hoverListener);
		b.removePropertyChangeListener("border", this.borderListener);
	}

	@Override
	public Dimension getMinimumSize(final JComponent c) {
		// Fixed 132 by 28 regardless of text or icon size.
		return new Dimension(132, 28);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		final AbstractButton b = (AbstractButton) c;
		final ButtonModel model = b.getModel();
		Color bg = KodexButtonUI.defaultBackgroundColor;
		// An application-set background replaces the default grey, while UIResource backgrounds
		// from the look and feel are ignored.
		if (b.getBackground() != null && !(b.getBackground() instanceof UIResource)) {
			bg = b.getBackground();
		}
		final Color normalBg = bg;
		if (model.isEnabled()) {
			if (model.isArmed() || model.isPressed() || model.isSelected()) {
				// pressed or selected
				bg = KodexButtonUI.pressedColor;
			}

		} else {
			// disabled
			bg = KodexButtonUI.disabledColor;
		}
		// No background for buttons without a painted border in their normal state,
		// for icon-only buttons, for toggle buttons with an empty border in their normal state
		// and for buttons with a NeverBorder.
		if ((c.getBorder() == null || !b.isBorderPainted()) && bg == normalBg) {
			// bg still being normalBg means no pressed, selected or disabled colour was chosen;
			// e.g. an enabled, unpressed button with border painting off gets no fill, but
			// pressing it fills with pressedColor.
			bg = null;
		}
		if (b.getIcon() != null && (b.getText() == null || b.getText().length() == 0)) {
			// Icon-only buttons get no fill in any state; their feedback comes from the tinted
			// icons made in paintIcon.
			bg = null;
		}
		if (model instanceof JToggleButton.ToggleButtonModel && c.getBorder() instanceof EmptyBorder
		        && bg == normalBg) {
			bg = null;
		}
		if (c.getBorder() instanceof NeverBorder) {
			bg = null;
		}
		// Even with a colour chosen, non-opaque buttons are left unfilled, e.g. after the border
		// listener clears opacity.
		if (bg != null && c.isOpaque()) {
			final Color sc = g.getColor();
			g.setColor(bg);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			g.setColor(sc);
		}
		super.paint(g, c);
	}

	/**
	 * This defines the text color, based on the button's enabled state.
	 */
	@Override
	protected void paintText(final Graphics g, final AbstractButton b, final Rectangle textRect, final String text) {
		final ButtonModel model = b.getModel();
		final FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
		final int mnemIndex = b.getDisplayedMnemonicIndex();

		/* Draw the Text */
		if (model.isEnabled()) {
			// simply render all strings in same color.
			g.setColor(b.getForeground());
		} else {
			// The cast requires Button.disabledText to hold a ColorUIResource in the current
			// defaults.
			g.setColor((ColorUIResource) UIManager.get("Button.disabledText"));
		}
		// The baseline is the text rectangle top plus the font ascent, and both coordinates move
		// by the pressed-text shift offset.
		SwingUtilities2.drawStringUnderlineCharAt(b, g, text, mnemIndex, textRect.x + getTextShiftOffset(), textRect.y
		        + fm.getAscent() + getTextShiftOffset());

	}

	@Override
	protected void paintIcon(final Graphics g, final JComponent c, final Rectangle rect) {
		final AbstractButton b = (AbstractButton) c;
		final ButtonModel model = b.getModel();
		// Icons are derived only for icon-only buttons in an active state: armed, pressed,
		// selected, or hovered with rollover enabled.
		if ((model.isArmed() || model.isPressed() || model.isSelected() || (model.isRollover() && b.isRolloverEnabled()))
		        && b.getIcon() != null && (b.getText() == null || b.getText().length() == 0)) {
			// Work is done only while some needed variant is missing; once every slot holds an
			// icon this block is skipped, so later paints reuse the stored icons.
			if ((b.getPressedIcon() == null || b.getSelectedIcon() == null)
			        || (b.isRolloverEnabled() && (b.getRolloverIcon() == null || b.getRolloverSelectedIcon() == null))) {
				final Icon icon = b.getIcon();
				if (icon instanceof ImageIcon || icon instanceof KodexLookAndFeel.CenterIcon) {
					Icon offIcon;
					final Image oriImage = icon instanceof ImageIcon ? ((ImageIcon) icon).getImage()
					        : ((KodexLookAndFeel.CenterIcon) icon).getImage();
					final Toolkit toolkit = Toolkit.getDefaultToolkit();
					final Image image = toolkit.createImage(new FilteredImageSource(oriImage.getSource(),
							KodexButtonUI.iconFilter));
					// Wrapping the copy as ImageIconUIResource marks it as look-and-feel owned, so
					// uninstallDefaults can remove it and later paints may replace it.
					offIcon = new ImageIconUIResource(image);
					if (icon instanceof KodexLookAndFeel.CenterIcon) {
						// CenterIcon copies keep the original icon's width.
						offIcon = new KodexLookAndFeel.CenterIcon(image, icon.getIconWidth());
					}
					// Each slot is filled only if empty or holding a UIResource, so icons set by
					// application code are never overwritten.
					if (b.getPressedIcon() == null || b.getPressedIcon() instanceof UIResource) {
						b.setPressedIcon(offIcon);
					}
					if (b.getSelectedIcon() == null || b.getSelectedIcon() instanceof UIResource) {
						b.setSelectedIcon(offIcon);
					}
					if (b.isRolloverEnabled() && (b.getRolloverSelectedIcon() == null
					        || b.getRolloverSelectedIcon() instanceof UIResource)) {
						b.setRolloverSelectedIcon(offIcon);
					}
					if (b.isRolloverEnabled() && (b.getRolloverIcon() == null || b.getRolloverIcon() instanceof UIResource)) {
						b.setRolloverIcon(offIcon);
					}
				}
			}
		}
		super.paintIcon(g, c, rect);
	}

	/**
	 * A listener that sets the rollover state of buttons when the mouse enters or leaves them.
	 */
	private static final MouseListener hoverListener = new MouseAdapter() {

		/**
		 * Set rollover only if rollover is enabled on the button
		 *
		 * @see javax.swing.DefaultButtonModel#isRollover()
		 */
		@Override
		public final void mouseEntered(final MouseEvent e) {
			final Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				final AbstractButton b = (AbstractButton) c;
				// Rollover is changed only on buttons that allow it, so buttons with rollover
				// disabled never show a hover state.
				if (b.isRolloverEnabled()) {
					b.getModel().setRollover(true);
					b.repaint();
				}
			}
		}

		@Override
		public final void mouseExited(final MouseEvent e) {
			final Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				final AbstractButton b = (AbstractButton) c;
				if (b.isRolloverEnabled()) {
					b.getModel().setRollover(false);
					b.repaint();
				}
			}
		}

	};

	private static Insets defaultInsets = new Insets(1, 8, 1, 8);

	private static final Color defaultBackgroundColor = new ColorUIResource(0x6a, 0x76, 0x74);
	private static final Color disabledColor = new ColorUIResource(0xbe, 0xc4, 0xc3);
	private static final Color pressedColor = new ColorUIResource(0x8d, 0x12, 0x30);
	private static final Color accentColor = new ColorUIResource(0x89, 0x24, 0x36);

	/**
	 * Makes the button non-opaque when its border becomes a NeverBorder or HoverBorder, so paint
	 * skips the background fill; it never sets opacity back.
	 */
	private PropertyChangeListener borderListener = new PropertyChangeListener() {

		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getSource() instanceof JComponent) {
				final Object newValue = evt.getNewValue();
				if (newValue instanceof NeverBorder || newValue instanceof HoverBorder) {
					// Components with these borders are painted without a background.
					((JComponent) evt.getSource()).setOpaque(false);
				}
			}
		}
	};

	/**
	 * Declared after accentColor so that colour is already initialized when the filter is built.
	 */
	private static final KodexIconFilter iconFilter = new KodexIconFilter(accentColor);

	static {
		// Runs once when the class loads and changes the global UIManager defaults, not just the
		// buttons using this UI.
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
	}

}
