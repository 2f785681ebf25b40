/*
 * Schedules all offline updates and the map update, then starts a delayed speed test only when the
 * offline cache settings are visible.
 */
package app.login;

import app.config.OfflineCacheSettings;
import app.offline.ContentStreams;
import app.offline.OfflineUpdater;

final class OnlineCheckRunnable implements Runnable {
	
	private OfflineCacheSettings settings;
	private MainWindow session;

	OnlineCheckRunnable(MainWindow session, OfflineCacheSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void run() {
		OfflineUpdater.scheduleAll();
		OfflineUpdater.scheduleMapUpdate();
		if (settings.isVisible()){  
			ContentStreams.startDelayedSpeedTest(true,true);
		}
	}
	
}
