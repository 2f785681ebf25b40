/*
 * Marks the panel's phrase as changed if it already was, or if the captured text equals
 * pendingPhrase. It then runs a Refine search with the panel's Refine text in the scope chosen in
 * fieldCombo.
 */
package app.search2;

final class SubmitTask implements Runnable {
	private String text;
	private SubmitListener listener;

	SubmitTask(SubmitListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}

	@Override
	public final void run() {
		(listener.panel).phraseChanged = (listener.panel).phraseChanged
				|| (this.text != null && this.text.equals((listener.panel).pendingPhrase));
		// The selected fieldCombo item is cast to SearchScope, so any other item type throws
		// ClassCastException; this task never clears phraseChanged.
		SearchFrame.searchMode(listener.panel,
				SearchFrame.searchTextFor(listener.panel, SearchAction.Refine), SearchAction.Refine,
				(SearchScope) (listener.panel).fieldCombo.getSelectedItem());
	}
}
