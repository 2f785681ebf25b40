package app.search2;

import app.search.SearchQuery;

final class ApplyResultTask implements Runnable {

	private SearchQuery target;
	private TitleTextSearchFrame owner;

	/**
	 * Construct
	 * 
	 * @param owner
	 * @param target
	 */
	ApplyResultTask(TitleTextSearchFrame owner, SearchQuery target) {
		this.owner = owner;
		this.target = target;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		// Rebuilds the fields of the owner from the query.
		this.owner.fillFromQuery(target);
	}

}
