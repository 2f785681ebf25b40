/*
 * Handles the same-paragraph checkbox. It marks the row busy at once, then queues
 * ParagraphToggleTask to run on the event thread after the current event.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ParagraphToggleListener implements ActionListener {

	final SearchResultRow row;
	
	ParagraphToggleListener(SearchResultRow row) {
		this.row = row;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		row.markBusy();
		SwingUtilities.invokeLater(new ParagraphToggleTask(this));
	}

}
