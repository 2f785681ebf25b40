/*
 * Runnable that opens the law collection through the search main window.
 */
package app.login;


final class ReopenRunnable implements Runnable {
	
	private MainWindow session;

	ReopenRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		app.search2.MainWindow.openLawCollection();
	}
	
	
}
