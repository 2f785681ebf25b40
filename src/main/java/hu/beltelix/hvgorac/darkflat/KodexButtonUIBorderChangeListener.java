/*
 * Makes a component non-opaque when its new border is a NeverBorder or HoverBorder, which keeps
 * KodexButtonUI.paint from filling it. Any other border leaves opacity as it is, so switching away
 * later does not make the component opaque again.
 */
package hu.beltelix.hvgorac.darkflat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class KodexButtonUIBorderChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
	if (evt.getSource() instanceof JComponent) {
	    Object newObj = evt.getNewValue();
	    if (newObj instanceof NeverBorder
		|| newObj instanceof HoverBorder)
		((JComponent) evt.getSource()).setOpaque(false);
	}
    }
    
    /**
     * The UI argument is not stored.
     */
    KodexButtonUIBorderChangeListener(KodexButtonUI buttonui) {
    }
}
