/*
 * Wraps a call to the panel's refreshPanel so it can be run later as a task.
 */
package app.search2;

final class RefreshPanelRunnable implements Runnable {
    private OfflineCachePanel panel;
    RefreshPanelRunnable(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void run() { panel.refreshPanel(); }
}
