package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/**
 * Resets the value of the option pane when the dialog is shown.
 */
final class ShownListener extends ComponentAdapter {

	/**
	 * Clears any value left from an earlier showing.
	 */
	private CustomOptionPane optionPane;

	ShownListener(CustomOptionPane optionPane) {
		this.optionPane = optionPane;
	}

	/**
	 * This method reacts to a shown event which is invoked by showing the window panel.
	 *
	 * @param e The shown event.
	 */
	public final void componentShown(ComponentEvent e) {
		// DialogCloseListener ignores this value, so the reset does not hide the dialog again.
		optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	}

}
