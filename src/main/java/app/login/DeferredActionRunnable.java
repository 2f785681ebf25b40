package app.login;

import app.search2.Desktop;

final class DeferredActionRunnable implements Runnable {

	private MainWindow session;

	DeferredActionRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		// Shows the desktop on whichever thread or queue runs this.
		Desktop.showDesktop();
	}
}
