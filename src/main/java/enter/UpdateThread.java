/*
 * Repeats the background update while Updater still reports work pending and auto-update is
 * enabled, up to five runs, each after a 60-second sleep. Once the loop ends with error code 0, it
 * deletes the temp files, saves the session and notifies the main window.
 */
package enter;

import app.search2.MainWindow;
import app.util.AppUtils;
import app.util.AppConfig;

final class UpdateThread extends Thread {

	private static final short maxRuns=5;
	private short runCount=0;
	
	public final void run(){
		while(Updater.isUpdatePending() && AppConfig.isAutoUpdateEnabled() && runCount < UpdateThread.maxRuns) {
			try{
				AppUtils.logInfo("Sleeping for 60000ms before starting background-update.");
				Thread.sleep(60000L);
			}catch(InterruptedException e){
				AppUtils.logException(e);
			}
			AppUtils.logInfo("Starting background-update.");
			Updater.launchBackgroundUpdate();
			runCount++;
		}
		if(Updater.getErrorCode()==0){
			Updater.deleteTempFiles(true);
			AppStart.getSession().getSession().save();
			MainWindow.onUpdateFinished();
		}
		AppUtils.logDebug("Background-update thread ended, runcount=" + runCount + ", success=" + ((Updater.getErrorCode()==0) ? true : false));
	}
}
