/*
 * Sets the AI synonym button's enabled state to the flag captured at construction, each time it is
 * run.
 */
package app.search2;

final class EnableButtonRunnable implements Runnable {
	private SearchFrame panel;
	private boolean enabled;

	EnableButtonRunnable(SearchFrame panel, boolean enabled) {
		this.panel = panel;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		this.panel.aiSynonymButton.setEnabled(this.enabled);
	}

}
