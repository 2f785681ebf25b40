package app.login;

import app.config.CacheItem;
import app.offline.ContentStreams;
import app.offline.OfflineUpdater;

final class OnlineCheckRunnable implements Runnable {
	
	private CacheItem settings;
	private MainWindow session;

	OnlineCheckRunnable(MainWindow session, CacheItem settings) {
		this.settings = settings;
	}

	@Override
	public final void run() {
		OfflineUpdater.scheduleAll();
		OfflineUpdater.scheduleMapUpdate();
		// Updates are always scheduled, but the delayed speed test starts only when the settings
		// item is visible.
		if (settings.isVisible()){  
			ContentStreams.startDelayedSpeedTest(true,true);
		}
	}
	
}
