package jComponents;

import app.util.CompletionCallback;

/**
 * A runnable that shows a message dialog and passes its result to a callback.
 */
final class DispatchRunnable implements Runnable {

	/**
	 * Shows the dialog and passes its return value to the callback, which releases the waiting
	 * thread.
	 */
	private CompletionCallback callback;
	private MessageDialog pane;

	DispatchRunnable(CompletionCallback callback, MessageDialog pane) {
		this.callback = callback;
		this.pane = pane;
	}

	public final void run() {
		callback.onComplete(pane.show());
	}

}
