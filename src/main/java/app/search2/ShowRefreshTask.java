/*
 * Runs the scroll helper refresh of the title/text frame, reached through its listener.
 */
package app.search2;

final class ShowRefreshTask implements Runnable {

	private ShowRefreshListener owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ShowRefreshTask(ShowRefreshListener owner) {
		this.owner = owner;
	}

	/**
	 * run
	 */
	public final void run() {
		owner.owner.scrollHelper.refresh();
	}

}
