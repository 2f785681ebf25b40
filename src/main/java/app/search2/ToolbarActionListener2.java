package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Találati lista elõnézete
 * 
 *
 */
final class ToolbarActionListener2 implements ActionListener {

	/**
	 * View reference
	 */
	private SearchFrame2 owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ToolbarActionListener2(SearchFrame2 owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Prints the results list shown in the results panel.
		owner.resultsPanel.printResults();
	}

}
