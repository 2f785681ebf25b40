/*
 * Runs a title/text search synchronously and hands the result to a SearchResultTask on the event
 * thread. setControlsEnabled(true) is called before the search, and that task calls it with false
 * afterwards.
 */
package app.search2;

import app.search.SearchRequest;
import app.util.AppUtils;

import javax.swing.SwingUtilities;

final class TitleTextSearchRunnable implements Runnable {

	/**
	 * Query String
	 */
	private String query;
	/**
	 * Refine
	 */
	final SearchStep mode;

	/**
	 * view
	 */
	final TitleTextSearchFrame owner;

	/**
	 * Create Runnable
	 * 
	 * @param owner
	 * @param query
	 * @param mode
	 */
	TitleTextSearchRunnable(TitleTextSearchFrame owner, String query, SearchStep mode) {
		this.owner = owner;
		this.query = query;
		this.mode = mode;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		owner.setControlsEnabled(true);
		try {
			final SearchRequest result = owner.syncSearch(query);
			SwingUtilities.invokeLater(new SearchResultTask(this, result));
		} catch (Exception e) {
			// Any exception, whatever its cause, is reported with one fixed message in the results
			// panel, and no SearchResultTask is queued.
			owner.showTextResults(owner.resultsPanel,
					"A keres\u00e9s id\u0151t\u00fall\u00e9p\u00e9s miatt megszakadt!", true);
			AppUtils.logException(e);
		} finally {
			// updateLayout runs on both paths, on whatever thread executes this runnable.
			owner.updateLayout();
		}
	}

}
