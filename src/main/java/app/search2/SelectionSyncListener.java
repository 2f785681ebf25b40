package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A kijelölések szinkronizálása
 * 
 *
 */
final class SelectionSyncListener implements ActionListener {

	/**
	 * View reference
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	SelectionSyncListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The checkbox drives both radios, so exactly one of them matches its state.
		view.legalHierarchyRadio.setSelected(view.sortByLegalHierarchyCheck
				.isSelected());
		view.defaultOrderRadio.setSelected(!view.sortByLegalHierarchyCheck
				.isSelected());
		// Clears the checkbox highlight, the same as OrderToggleListener does.
		view.sortByLegalHierarchyCheck.setBackground(null);

		// jelenõ keresés nem nem csak az oldaluntötést befolyásoló paramétert
		// módósítottunk
		if (null != view.currentResult)
			view.onSearchTriggered(
					view.getSearchQuery(SearchAction.RefineWithoutAllInOneParagraphChange),
					SearchAction.RefineWithoutAllInOneParagraphChange);
	}

}
