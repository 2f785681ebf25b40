package app.offline;

import app.search2.FileUtils;
import app.util.AppUtils;

final class CacheDisabler implements Runnable {

    /**
     * Folder to remove after the cache has been disabled, or null.
     */
		private String folder;

		/**
		 * CacheDisabler.
		 * 
		 * @param folder folder to remove, or null
		 */
		CacheDisabler(String folder) {
			this.folder = folder;
		}

		@Override
		public final void run() {

		  // The database is closed before the folder is deleted, so the database file is no longer
		  // open.
		  OfflineCache.close();

		  AppUtils.logInfo("Offline cache has been disabled.");

		  if (folder != null) {
		    // Removing folder too: 
		    FileUtils.deleteRecursively(folder);
		    AppUtils.logInfo("Folder has been removed: " + folder);
		  }

		}

	}
