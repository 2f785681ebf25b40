/*
 * Mouse listener that sets a button model's rollover flag while the pointer is inside and clears
 * it on exit, repainting each time so the hover look updates at once.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

public final class ButtonHover extends MouseAdapter {
		
		public final void mouseEntered(MouseEvent e) {
			Component comp = e.getComponent();
			// Events from components that are not buttons are ignored.
			if (comp instanceof AbstractButton) {
				AbstractButton button = (AbstractButton)comp;
				
				button.getModel().setRollover(true);
				button.repaint();
			}
		}
		public final void mouseExited(MouseEvent e) {
			Component comp = e.getComponent();
			if (comp instanceof AbstractButton) {
				AbstractButton button = (AbstractButton)comp;
				
				button.getModel().setRollover(false);
				button.repaint();
			}
		}
		/**
		 * Holds no state, so this one shared instance can be added to any number of buttons.
		 */
		public static final MouseListener instance = new ButtonHover();
	}
