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
		SearchFrame.access$4400(listener.panel,
				SearchFrame.access$000(listener.panel, RefineMode.Refine), RefineMode.Refine,
				(SearchType) (listener.panel).fieldCombo.getSelectedItem());
	}
}
