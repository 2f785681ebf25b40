/*
 * List selection listener that calls its SearchPanel's onSelectionT on every change, including
 * events still adjusting.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionRelayT implements ListSelectionListener {
	private SearchPanel owner;

	SelectionRelayT(SearchPanel owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent event) {
		owner.onSelectionT();
	}
}
