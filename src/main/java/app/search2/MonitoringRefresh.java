/*
 * Updates the toolbar for a change in monitoring state: it shows or clears the alert icon, then
 * resizes and lays out the window.
 */
package app.search2;

final class MonitoringRefresh implements Runnable {

    private MainWindow owner;
    private boolean monitoring;

    MonitoringRefresh(MainWindow controller, boolean monitoring) {
        this.owner = controller;
        this.monitoring = monitoring;
    }

    @Override
    public final void run() {
        // A true flag sets the alert image, and false clears the icon by passing null.
        owner.monitoringButton.setIconName(monitoring ? "change_monitoring_alert.png" : null);
        // The icon change can alter the toolbar's preferred size, so the size is applied before
        // updateLayout.
        owner.toolBar.setSize(owner.toolBar.getPreferredSize());
        owner.updateLayout();
        owner.headerPanel.refresh();
    }
}
