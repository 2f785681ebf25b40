/*
 * Gives a menu bar a painted backdrop and makes its top-level menus transparent so the backdrop
 * shows through them. installUI prepares the menus already present, and a container listener
 * handles menus added or removed later; both paths attach the same shared hover listener, which
 * uninstallUI and the listener detach again. update paints the backdrop itself only for an opaque
 * bar whose background still comes from the look and feel.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ContainerListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalMenuBarUI;

public class KodexMenuBarUI extends MetalMenuBarUI {

	private ContainerListener containerListener = new KodexMenuBarUIContainerListener(this);
	/**
	 * Both stops use the same colour, so this 21-pixel gradient fills as one flat tone.
	 */
	private static final GradientPaint backgroundPaint = new GradientPaint(0, 0, new ColorUIResource(215, 220, 220), 0,
			21, new ColorUIResource(215, 220, 220));
	protected MouseListener hoverListener = new KodexMenuBarUIMenuMouseListener(this);

	public KodexMenuBarUI() {
		super();
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexMenuBarUI();
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		c.setBorder(null);
		c.addContainerListener(containerListener);
		int childCount = c.getComponentCount();
		for (int i = 0; i < childCount; i++) {
			Component child = c.getComponent(i);
			// set children menus to be transparent
			if (child instanceof JMenu) {
				LookAndFeel.installProperty((JMenu) child, "opaque", false);
				((JMenu) child).addMouseListener(hoverListener);
			}
		}
	}

	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeContainerListener(containerListener);
		int childCount = c.getComponentCount();
		for (int i = 0; i < childCount; i++) {
			Component child = c.getComponent(i);
			// detach the hover listener from child menus
			if (child instanceof JMenu) {
				((JMenu) child).removeMouseListener(hoverListener);
			}
		}
	}

	@Override
	public void update(Graphics g, JComponent c) {
		boolean opaque = c.isOpaque();
		// A background set by the application (not a UIResource), or a non-2D Graphics, falls back
		// to the superclass, which fills with the plain background colour.
		if (opaque && (c.getBackground() instanceof UIResource) && g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			Paint oldPaint = g2d.getPaint();
			g2d.setPaint(backgroundPaint);
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
			g2d.setPaint(oldPaint);
			// paint rather than update is called here so the backdrop just drawn is not filled
			// over again.
			paint(g, c);
		} else {
			super.update(g, c);
		}
	}
}
