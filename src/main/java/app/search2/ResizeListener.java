/*
 * Makes the owner frame resizable only while the property's new Boolean value is false. It then
 * queues MinWidthTask on the event thread to enforce the minimum width.
 */
package app.search2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class ResizeListener implements PropertyChangeListener {
	final AbstractSearchFrame owner;
	
	ResizeListener(AbstractSearchFrame frame) {
		super();
		this.owner = frame;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		owner.setResizable(!(Boolean)e.getNewValue());		
		SwingUtilities.invokeLater( new MinWidthTask(this) );		
	}
}
