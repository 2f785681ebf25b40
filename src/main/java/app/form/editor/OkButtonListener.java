package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rendben gomb figyelője
 */
final class OkButtonListener implements ActionListener {
	/** ablak */
	private ImagePropertiesDialog parent;

	OkButtonListener(final ImagePropertiesDialog parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		parent.confirm();
	}
}
