/*
 * Sets the button model's rollover flag on mouse enter and clears it on exit, then repaints. This
 * happens only for AbstractButtons with rollover enabled; other components are ignored. The
 * listener keeps no state, so KodexButtonUI shares one instance across all buttons.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

final class KodexButtonUIRolloverListener extends MouseAdapter {
    public final void mouseEntered(MouseEvent e) {
	Component comp = e.getComponent();
	if (comp instanceof AbstractButton) {
	    AbstractButton b = (AbstractButton) comp;
	    if (b.isRolloverEnabled()) {
		ButtonModel model = b.getModel();
		model.setRollover(true);
		b.repaint();
	    }
	}
    }
    
    public final void mouseExited(MouseEvent e) {
	Component comp = e.getComponent();
	if (comp instanceof AbstractButton) {
	    AbstractButton b = (AbstractButton) comp;
	    if (b.isRolloverEnabled()) {
		ButtonModel model = b.getModel();
		model.setRollover(false);
		b.repaint();
	    }
	}
    }
    
    KodexButtonUIRolloverListener() {
    }
}
