/*
 * Calls the view's context callback once with null and then clears it, so a later run finds null
 * and does nothing.
 */
package app.login;

import app.util.Callback;

final class ReleaseViewLaterRunnable implements Runnable {

	private ReleaseViewRunnable source;

	ReleaseViewLaterRunnable(ReleaseViewRunnable releaseViewRunnable) {
		this.source = releaseViewRunnable;
	}

	@Override
	public final void run() {
		if( source.view.getContext() != null ) {
			source.view.getContext().call(null);
			source.view.setContext((Callback)null);
		}
	}
	
	
}
