/*
 * Reapplies the UI delegates of the frame's search-favorites and create-folder buttons through
 * updateUI.
 */
package app.search2;

final class UiRefreshTask implements Runnable {
	private TabSwitcher parent;
	
	UiRefreshTask(TabSwitcher parent) {
		super();
		this.parent = parent;
	}

	public final void run() {
		this.parent.owner.searchFavoritesButton.updateUI();
		this.parent.owner.createFolderButton.updateUI();			
	}		
}
