package app.search2;

import app.search.SearchQuery;

final class ApplyResultTask implements Runnable {

	private SearchQuery target;
	private SearchFrame2 owner;

	/**
	 * Construct
	 * 
	 * @param owner
	 * @param target
	 */
	ApplyResultTask(SearchFrame2 owner, SearchQuery target) {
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
