package jComponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closes the dialog after a valid action has been set.
 */
final class DialogCloseListener implements PropertyChangeListener {

	private CustomOptionPane optionPane;
	private JDialog dialog;

	DialogCloseListener(CustomOptionPane optionPane, JDialog dialog) {
		this.optionPane = optionPane;
		this.dialog = dialog;
	}

	/**
	 * This method is invoked by changing the value property (hence a selected option) of the option pane.
	 *
	 * @param e A property changed event of the option pane.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		// Only a real answer on a visible dialog hides it. Null from closing and the uninitialized
		// reset are ignored; closing hides the window through its default close action.
		if (dialog.isVisible() && e.getSource() == optionPane && e.getPropertyName().equals("value") && e.getNewValue() != null && e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) {
			dialog.setVisible(false);
		}
	}

}
