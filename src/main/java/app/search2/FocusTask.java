package app.search2;

final class FocusTask implements Runnable {

	private SearchFrame2 owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	FocusTask(SearchFrame2 owner) {
		this.owner = owner;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		// Simple mode moves focus to the narrow button; otherwise it goes to the new search button.
		if (owner.simpleMode)
			owner.narrowButton.requestFocus();
		else
			owner.newSearchButton.requestFocus();
	}

}
