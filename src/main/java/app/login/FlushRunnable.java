package app.login;

import app.search2.FileUtils;

final class FlushRunnable implements Runnable {

	private MainSession session;

	FlushRunnable(MainSession session) {
		
	}

	@Override
	public final void run() {
		// Shows the file dialog, and during initialization it runs blocking on the event thread.
		FileUtils.showDialog();
	}
}
