/*
 * stepBy ignores its delta, so only step moves the login frame's bar, by one increment per call.
 * The maximum and reset are passed through unchanged.
 */
package app.login;

import jComponents.ProgressListener;

/**
 * Forwards progress events to the session's login frame.
 */
final class ProgressBridge implements ProgressListener {
	private MainWindow session;

	ProgressBridge(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void step() {
		session.loginFrame.incrementProgress();
	}

	@Override
	public final void stepBy(int delta) {
	}

	@Override
	public final void setMaximum(int maximum) {
		session.loginFrame.setProgressMaximum(maximum);
	}

	@Override
	public final void reset() {
		session.loginFrame.resetProgress();
	}
}
