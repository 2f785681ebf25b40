/*
 * Runnable that shows the desktop of the search main window.
 */
package app.login;


final class DeferredActionRunnable implements Runnable {

	private MainWindow session;

	DeferredActionRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		app.search2.MainWindow.showDesktop();
	}
}
