/*
 * List selection listener that calls its SearchPanel's onSelectionP on every change, including
 * events still adjusting.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionRelayP implements ListSelectionListener {
	private SearchPanel owner;

	SelectionRelayP(SearchPanel owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent event) {
		owner.onSelectionP();
	}
}
