package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

/**
 * A listener that sets the rollover state of buttons when the mouse enters or leaves them.
 * 
 */
public final class ButtonHover extends MouseAdapter {

	/**
	 * Sets rollover on any button the mouse enters.
	 * 
	 * @see javax.swing.DefaultButtonModel#isRollover()
	 */
	@Override
	public final void mouseEntered(MouseEvent e) {
		Component c = e.getComponent();
		// Events from non-button components are ignored, so the shared instance can be added to
		// any component.
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) c;
			b.getModel().setRollover(true);
			b.repaint();
		}
	}

	/**
	 * Clears rollover even on buttons whose rollover is disabled, unlike the listener in
	 * KodexButtonUI.
	 */
	@Override
	public final void mouseExited(MouseEvent e) {
		Component c = e.getComponent();
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) c;
			b.getModel().setRollover(false);
			b.repaint();
		}
	}

	/**
	 * Shared instance
	 */
	public static final MouseListener instance = new ButtonHover();
}
