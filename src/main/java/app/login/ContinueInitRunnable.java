/*
 * Lets the session's continueInit step be passed around and run as a Runnable.
 */
package app.login;

final class ContinueInitRunnable implements Runnable {
	
	private MainWindow session;

	ContinueInitRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.continueInit();
	}
	
	
}
