/*
 * Runs after SearchResultsUpdater. When results existed and either no tab or the tab with the
 * compared title is selected, it bumps treeLevel and repaints the category list. Otherwise a
 * Search with the filter view off is refreshed. afterSearch then runs for every type except
 * NextStep and LineResults.
 */
package app.search2;

final class TabSelectionRunnable implements Runnable {
	private SearchResultsUpdater updater;
	private boolean hadResults;

	TabSelectionRunnable(SearchResultsUpdater u, boolean resultsState) {
		this.updater = u;
		this.hadResults = resultsState;
	}

	@Override
	public final void run() {
		final int selectedIndex = this.updater.task.panel.tabbedPane.getSelectedIndex();
		// A negative index means no tab is selected. The check short-circuits, so getTitleAt is
		// never called with -1.
		if (this.hadResults
			&& (selectedIndex < 0 || "Adatos szűkítés".equals(this.updater.task.panel.tabbedPane.getTitleAt(selectedIndex)))) {
			this.updater.task.panel.treeLevel += 1;
			this.updater.task.panel.categoryList.repaint();
		} else if (SearchAction.Search == this.updater.task.type
			&& !this.updater.task.panel.showFiltersCheck.isSelected()) {
			SearchFrame.refreshSearch(this.updater.task.panel, false);
		}
		if (SearchAction.NextStep != this.updater.task.type
			&& SearchAction.LineResults != this.updater.task.type) {
			SearchFrame.afterSearch(this.updater.task.panel, this.updater.results);
		}
	}

}
