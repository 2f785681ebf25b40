/*
 * Saves the sort order chosen by the legal-hierarchy radio into the session's view settings. It
 * then mirrors the choice on the sort check box and reruns the current search when one exists.
 */
package app.search2;

import app.config.AbstractWorkspace;
import app.config.ViewSettings;
import app.search.SortOrder;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rendezési sorrend megváltoztatása, keresés újrafuttatása
 * 
 *
 */
final class OrderToggleListener implements ActionListener {

	/**
	 * View reference
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	OrderToggleListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractWorkspace ws = AppStart.getSession().getSession();
		ViewSettings vs = ws.getProject();
		// A selected radio maps to GORDER_WITHOUT_SUBLISTS; otherwise GORDER is stored.
		vs.setOrderType(view.legalHierarchyRadio.isSelected() ? SortOrder.GORDER_WITHOUT_SUBLISTS
				: SortOrder.GORDER);
		ws.setProject(vs, true);

		view.sortByLegalHierarchyCheck
				.setSelected(view.legalHierarchyRadio.isSelected());
		// A null background makes the check box inherit its parent's background.
		view.sortByLegalHierarchyCheck.setBackground(null);

		// jelenõ keresés nem nem csak az oldaluntötést befolyásoló paramétert
		// módósítottunk
		if (null != view.currentResult)
			view.onSearchTriggered(
					view.getSearchQuery(SearchAction.RefineWithoutAllInOneParagraphChange),
					SearchAction.RefineWithoutAllInOneParagraphChange);
	}

}
