/*
 * Copies the search main window's start page into the given session's welcome frame field.
 */
package app.login;


final class CaptureStateRunnable implements Runnable {

	private MainWindow session;

	CaptureStateRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.welcomeFrame = app.search2.MainWindow.getStartPage();
	}
}
