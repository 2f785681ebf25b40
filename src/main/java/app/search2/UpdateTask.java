package app.search2;

/**
 * Frissítés futtatására szolgál
 * 
 * 
 */
final class UpdateTask implements Runnable {

	/**
	 * view
	 */
	private SearchFrame view;

	/**
	 * Konstruktor
	 * 
	 */
	UpdateTask(SearchFrame view) {
		this.view = view;
	}

	/**
	 * Elindítja a frissítést
	 */
	public final void run() {
		// Wraps onUpdate so it can be passed where a Runnable is expected.
		view.onUpdate();
	}

}
