package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A kép kiválasztása gomb figyelője
 */
final class ChooseButtonListener implements ActionListener {
	/** ablak */
	private ImagePropertiesDialog parent;

	ChooseButtonListener(final ImagePropertiesDialog parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		ImagePropertiesDialog.chooseImage();
	}
}
