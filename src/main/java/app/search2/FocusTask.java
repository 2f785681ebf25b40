package app.search2;

final class FocusTask implements Runnable {

	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	FocusTask(TitleTextSearchFrame owner) {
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
