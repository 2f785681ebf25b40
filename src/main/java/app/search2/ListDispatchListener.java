/*
 * Starts a related-documents search for the items selected in the frame's suggestion box: it marks
 * the frame as waiting and queues a SearchResultsTask on the event thread.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Találatok megjelenítésének kiváltása
 * 
 *
 */
final class ListDispatchListener implements ActionListener {

	final RelatedDocumentsFrame owner;

	/**
	 * Constructor
	 * 
	 */
	ListDispatchListener(RelatedDocumentsFrame owner) {
		this.owner = owner;
	}

	/**
	 * on search event
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		final List results = owner.suggestionBox.getSelectedItems();
		// A null or empty selection does nothing and leaves the waiting state untouched.
		if (null != results && !results.isEmpty()) {
			owner.setWaiting(true);
			SwingUtilities.invokeLater(new SearchResultsTask(this, results));
		}
	}

}
