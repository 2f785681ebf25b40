/*
 * Moves keyboard focus to the panel's search input when run.
 */
package app.search2;

final class FocusRunnable implements Runnable {
	private SearchFrame panel;

	FocusRunnable(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		this.panel.searchInput.requestFocus();
	}

}
