package app.search2;

final class ShowMessageTask implements Runnable {

	/**
	 * Query String
	 */
	private String query;
	/**
	 * Refine
	 */
	private boolean reset;

	/**
	 * view
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param query
	 * @param reset
	 */
	ShowMessageTask(TitleTextSearchFrame owner, String query, boolean reset) {
		this.owner = owner;
		this.query = query;
		this.reset = reset;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		// The query and the reset flag are passed to showMessage unchanged.
		owner.showMessage(query, reset);
	}

}
