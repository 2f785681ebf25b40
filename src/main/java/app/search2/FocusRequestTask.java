/*
 * Requests focus for the search field of the panel that its listener belongs to;
 * FocusRequestListener queues it on the event thread.
 */
package app.search2;

final class FocusRequestTask implements Runnable {
	private FocusRequestListener listener;

	FocusRequestTask(FocusRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		((listener.panel).searchField).requestFocus();
	}
}
