package app.login;

import app.util.Callback;

final class ReleaseViewLaterRunnable implements Runnable {

	private ReleaseViewRunnable source;

	ReleaseViewLaterRunnable(ReleaseViewRunnable releaseViewRunnable) {
		this.source = releaseViewRunnable;
	}

	@Override
	public final void run() {
		if( source.view.getCallback() != null ) {
			source.view.getCallback().call(null);
			// The callback is cleared after completing, so running this again does nothing.
			source.view.setCallback((Callback)null);
		}
	}
	
	
}
