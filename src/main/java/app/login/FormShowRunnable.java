/*
 * Runs the finished worker's stream-holder reader callback, passing null as its argument.
 */
package app.login;

final class FormShowRunnable implements Runnable {

	private FormOpenDoneRunnable doneRunnable;

	FormShowRunnable(FormOpenDoneRunnable formOpenDoneRunnable) {
		this.doneRunnable = formOpenDoneRunnable;
	}

	@Override
	public final void run() {
		doneRunnable.worker.source.getReader().call(null);
	}
	
	
}
