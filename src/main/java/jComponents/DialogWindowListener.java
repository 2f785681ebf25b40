package jComponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener that handles closing and focus events of a dialog window.
 */
final class DialogWindowListener extends WindowAdapter {

	private CustomOptionPane optionPane;
	private boolean focusRequested = false;

	DialogWindowListener(CustomOptionPane optionPane) {
		this.optionPane = optionPane;
	}

	/**
	 * Resets the value of the option pane when the window is closing.
	 *
	 * @param e The triggered window event.
	 */
	public final void windowClosing(WindowEvent e) {
		// Closing the window counts as no answer: the option dialog then returns -1, the input
		// dialog null.
		optionPane.setValue(null);
	}

	/**
	 * Invoked when the dialog window gains the focus. The first time, the initial value is selected.
	 *
	 * @param e A focus event obtained by gaining the focus.
	 */
	public final void windowGainedFocus(WindowEvent e) {
		// The initial value is selected only on the first focus, so focus the user moves later is
		// kept.
		if (!focusRequested) {
			optionPane.selectInitialValue();
			focusRequested = true;
		}
	}

}
