/*
 * Switches the panel between busy and idle controls. During a search, a false flag first ends a
 * pending wait by re-enabling the input, and then the controls follow the flag. Otherwise the
 * input and search field take the opposite of the flag, while the results controller and waiting
 * state follow it.
 */
package app.search2;

final class UpdateControlsRunnable implements Runnable {
	private boolean visible;
	private SearchFrame panel;

	UpdateControlsRunnable(SearchFrame owner, boolean visible) {
		this.panel = owner;
		this.visible = visible;
	}

	@Override
	public final void run() {
		if (SearchFrame.isSearching(this.panel)) {
			if (!this.visible && this.panel.isWaiting()) {
				this.panel.searchInput.setEnabled(true);
				this.panel.setWaiting(false);
			}
			this.panel.setControlsEnabled(this.visible);
		} else {
			this.panel.searchInput.setEnabled(!this.visible);
			this.panel.searchField.setEnabled(!this.visible);
			this.panel.resultsController.showEnabled(this.visible);
			this.panel.setWaiting(this.visible);
		}
	}
}
