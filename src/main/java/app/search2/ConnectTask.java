/*
 * Background task that loads records and opens a CaseSearchWindow on them. It tells the owner when
 * it starts and finishes, and the new window goes into the shared MainWindow.searchWindows
 * collection.
 */
package app.search2;

import enter.AppStart;

import app.util.AppUtils;

final class ConnectTask implements Runnable {

    private MainWindow owner;
    private boolean enabled;

    ConnectTask(MainWindow controller, boolean enabled) {
        this.owner = controller;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        try {
            owner.taskStarted(this);
            // The query string comes from CaseSearchWindow.warnIfNoEnter(), and the document
            // store's fetchRecords returns the settings for the new window.
            SearchSettingsReader settings = AppStart.getSession().getDocumentStore().fetchRecords(CaseSearchWindow.warnIfNoEnter().toQueryString());
            final CaseSearchWindow searchWindow = new CaseSearchWindow(settings, enabled);
            MainWindow.searchWindows.add(searchWindow);
        } catch (Exception e) {
            // Any failure while fetching or building the window is logged and not rethrown.
            AppUtils.logException(e);
        } finally {
            // This runs on both success and failure, so each taskStarted call is matched by a
            // taskFinished call.
            owner.taskFinished(this);
        }
    }
}
