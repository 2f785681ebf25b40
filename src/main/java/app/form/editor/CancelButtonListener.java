package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mégsem gomb figyelője
 */
final class CancelButtonListener implements ActionListener {
	/** ablak */
	private ImagePropertiesDialog parent;

	CancelButtonListener(final ImagePropertiesDialog parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		parent.cancel();
	}
}
