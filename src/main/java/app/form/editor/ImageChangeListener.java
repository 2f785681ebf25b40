/*
 * Hands every change event to the dialog's updateCheckStates, which acts only when the source is
 * the original-size checkbox.
 */
package app.form.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ImageChangeListener implements ChangeListener {

	/** ablak */
	private ImagePropertiesDialog parent;
	
	ImageChangeListener(final ImagePropertiesDialog parent) {
		this.parent = parent;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent e) {
		parent.updateCheckStates(e);
	}

}
