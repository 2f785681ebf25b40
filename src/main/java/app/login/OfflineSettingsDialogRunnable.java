package app.login;

import app.search2.FileUtils;

final class OfflineSettingsDialogRunnable implements Runnable {

	private MainSession session;

	OfflineSettingsDialogRunnable(MainSession session) {
		
	}

	@Override
	public final void run() {
		// Shows the offline settings dialog, and during initialization it runs blocking on the event thread.
		FileUtils.showDialog();
	}
}
