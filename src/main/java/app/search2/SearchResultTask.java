/*
 * Applies a finished search result to the title/text frame on the event thread and updates the
 * result count. It then calls setControlsEnabled(false), undoing the true set when the search
 * started.
 */
package app.search2;

import app.search.SearchRequest;

final class SearchResultTask implements Runnable {

	/**
	 * Result
	 */
	private SearchRequest result;
	/***
	 * owner
	 */
	private TitleTextSearchRunnable task;

	/**
	 * Construct
	 * 
	 * @param task
	 * @param result
	 */
	SearchResultTask(TitleTextSearchRunnable task, SearchRequest result) {
		this.task = task;
		this.result = result;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		task.owner.applyResult(result, task.mode);
		task.owner.updateResultCount();
		task.owner.setControlsEnabled(false);
		// Only Search and Refine steps recompute the results panel width.
		if (SearchStep.Search == task.mode || SearchStep.Refine == task.mode)
			task.owner.resultsPanel.updateWidth();
	}

}
