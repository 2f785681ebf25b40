package search;

import java.util.Collection;

import javax.swing.SwingWorker;

/**
 * A saved search in the favourites tree, with the worker that runs it. While the worker runs the
 * node cannot be expanded; once it is done the node expands only when the search found something.
 */
public class SearchEntry {

	private final String name;
	private final SwingWorker worker;

	public SearchEntry(String name, SwingWorker worker) {
		this.name = name;
		this.worker = worker;
	}

	public final boolean isFinished() {
		return worker == null || worker.isDone();
	}

	public final SwingWorker getWorker() {
		return worker;
	}

	/**
	 * True when the finished worker returned a non-empty collection of results.
	 */
	public final boolean hasResults() {
		if (worker == null || !worker.isDone() || worker.isCancelled()) {
			return false;
		}
		try {
			Object result = worker.get();
			return result instanceof Collection && !((Collection) result).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	public String toString() {
		return name;
	}
}
