/*
 * Password field UI that draws a stretched frame image behind the text and fills its interior with
 * the field's background. The field is marked non-opaque, and paintSafely briefly switches it to
 * opaque so the superclass calls paintBackground, then switches it back. A client property holding
 * a theme class swaps in that theme's frame image at paint time.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.JTextComponent;

public class KodexPasswordFieldUI extends BasicPasswordFieldUI {

	public KodexPasswordFieldUI() {
		super();
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexPasswordFieldUI();
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		// Create default border for the password field
		if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
			// Only a null or look-and-feel border is replaced, by 4 pixels of empty space on every
			// side.
			c.setBorder(new EmptyBorderUIResource(4, 4, 4, 4));
		}
		LookAndFeel.installProperty(c, "opaque", false);
	}

	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}

	@Override
	protected void paintBackground(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Composite old = g2d.getComposite();
		// SrcOver blends the image's transparent parts with whatever lies behind the field.
		g2d.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.WHITE);
		Image img = textInputImage;
		JTextComponent comp = getComponent();
		// look for theme
		Class themeClass = (Class) comp.getClientProperty("themeClass");
		if (themeClass != null) {
			// load themed image
			img = KodexUtils.loadImage(themeClass, "textInput.png");
			comp.putClientProperty("theme_textInput", img);
		}
		g.drawImage(img, 0, 0, comp.getWidth(), comp.getHeight(), null);
		Color back = comp.getBackground();
		if (back != null) {
			g.setColor(back);
			// Inset by one pixel on each side so the image's outer edge stays visible around the
			// fill: a 20x10 field gets an 18x8 fill at (1,1).
			g.fillRect(1, 1, comp.getWidth() - 2, comp.getHeight() - 2);
		}
		g2d.setComposite(old);
	}

	@Override
	protected void paintSafely(Graphics g) {
		JTextComponent comp = getComponent();
		boolean oldOpaque = comp.isOpaque();
		if (!oldOpaque) {
			// so the super knows how to draw the background
			LookAndFeel.installProperty(comp, "opaque", Boolean.TRUE);
		}
		// draw the superclass version
		super.paintSafely(g);
		// True only when the field began non-opaque and the switch took effect, so a field that
		// was already opaque is left as it was.
		if (comp.isOpaque() != oldOpaque) {
			// restore the original opaque property
			LookAndFeel.installProperty(comp, "opaque", Boolean.FALSE);
		}
	}

	private static final Insets borderInsets = new Insets(5, 5, 5, 5);
	private static Image textInputImage = KodexUtils.loadImage("textInput.png");
	static {
		// wait for icons to load
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(textInputImage, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ignored) {
		}
	}
}
