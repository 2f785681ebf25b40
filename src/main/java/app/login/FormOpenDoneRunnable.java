/*
 * Posts a FormShowRunnable to the Swing event queue, so that the worker's stream reader callback
 * runs on the event thread.
 */
package app.login;

import javax.swing.SwingUtilities;

final class FormOpenDoneRunnable implements Runnable {

	final FormOpenWorker worker;

	FormOpenDoneRunnable(FormOpenWorker formOpenWorker) {
		this.worker = formOpenWorker;
	}

	@Override
	public final void run() {
		SwingUtilities.invokeLater(new FormShowRunnable(this));
	}
	
	
}
