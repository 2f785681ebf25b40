/*
 * Periodic checker that reloads VINF when due, waiting until OfflineCache.nextReloadTime, which
 * scheduleVersionUpdate sets one day ahead.
 */
package app.offline;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import app.timer.PeriodicChecker;

final class VersionFileUpdater extends PeriodicChecker {

		VersionFileUpdater(String name, int period, int firstDelay) {
			// The period and firstDelay arguments go unused; one hour and 1000 are always passed.
			super(name, 60 * 60 * 1000, 1000);
		}

		@Override
		protected final int computeDelay() {
			// No reload time gives 0; a time already past is clamped to 0.
			return OfflineCache.nextReloadTime == null ? 0 : (int)Math.max(OfflineCache.nextReloadTime.longValue() - System.currentTimeMillis(), 0);
		}

		@Override
		public final boolean isDue() {

			if (!AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled()) {
				return false;
			} else if (AppConfig.isAutoUpdateEnabled()) {

				try {
					// A failed load is only logged, and true is still returned.
					OfflineCache.loadVinf();
				} catch (Exception ex) {
					AppUtils.logException(ex);
				}

				return true;

			} else {

				// Queues itself for runScheduledTasks on the next online change.
				OfflineCache.addScheduledTask(OfflineCache.versionFileUpdater);
				return false;

			}

		}

	}
