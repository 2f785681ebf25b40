package app.singleinstance;

import app.util.AppUtils;

import java.awt.Component;

/**
 * When Jogkodex fails to start, because it is already running, it triggers this.
 * Displays a message indicating to the user that Jogkodex is already running.
 */
final class AlreadyRunningNotice implements Runnable {
	private InstanceGuard guard;
	
	AlreadyRunningNotice(InstanceGuard guard) {
	}
	
	@Override
	public final void run() {
		// Runs on the Swing event thread through invokeAndWait, so the process exits only after
		// this call returns.
		AppUtils.showHtmlMessage((Component) null, "A Jogkódex már fut.<br><br>"
			+ "Ha nem sikerül átváltania a már futó Jogkódexre, "
			+ "akkor a <a href=\"https://support.example/termektamogatas/hibaelharitas#nem-nyilik\">" 
			+ "https://support.example/termektamogatas/hibaelharitas#nem-nyilik</a> oldalon talál segítséget.");
	}
}
