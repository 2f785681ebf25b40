package app.search2;

import app.util.AppUtils;

final class ReloadTask implements Runnable {

	/**
	 * Search Frame
	 */
	private AbstractSearchFrame item;

	/**
	 * Owner Frame
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param item
	 */
	ReloadTask(TitleTextSearchFrame owner, AbstractSearchFrame item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		String query = null;
		// Another TitleTextSearchFrame is copied directly; any other frame kind is adapted and may start a
		// search.
		if (item instanceof TitleTextSearchFrame) {
			owner.copyFrom((TitleTextSearchFrame) item);
		} else {
			owner.copyFrom(item);
			// A non-empty current query starts a search and returns early, so the controls are
			// left as they are.
			if (!AppUtils.isNullOrEmpty(query = owner.searchCurrent())) {
				owner.searchFor(query);
				return;
			}
		}
		owner.setControlsEnabled(false);
	}

}
