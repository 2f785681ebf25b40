package app.login;

import app.search2.Desktop;

final class ReopenRunnable implements Runnable {
	
	private MainWindow session;

	ReopenRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		// Opens the law collection when this runnable is run.
		Desktop.openLawCollection();
	}
	
	
}
