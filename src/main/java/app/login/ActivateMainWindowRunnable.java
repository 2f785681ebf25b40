/*
 * Tells the global session's welcome frame that it has been shown, and does nothing while that
 * frame is still null.
 */
package app.login;

import enter.AppStart;

final class ActivateMainWindowRunnable implements Runnable {
	
	private MainSession session;

	ActivateMainWindowRunnable(MainSession session) {
		
	}

	@Override
	public final void run() {
		if (AppStart.getSession().getWelcomeFrame() != null) {
			AppStart.getSession().getWelcomeFrame().onShown();
		}
	}
}
