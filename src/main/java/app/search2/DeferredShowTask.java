/*
 * Runs a ShowTask on the event thread and waits for it; that task turns on the frame's waiting
 * state.
 */
package app.search2;

import jComponents.ProgressSupport;

final class DeferredShowTask implements Runnable {
	final WelcomeFrame owner;
	
	DeferredShowTask(WelcomeFrame frame) {
		super();
		this.owner = frame;
	}

	public final void run() {
		ProgressSupport.runOnEdtBlocking( new ShowTask(this) );
	}
}
