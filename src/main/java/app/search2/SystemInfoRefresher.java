/*
 * Runs the application's update check and then redraws the owning system information window; the
 * window starts it on its own thread.
 */
package app.search2;

import enter.AppStart;

final class SystemInfoRefresher implements Runnable
{
    private SystemInformationWindow owner;
    SystemInfoRefresher(SystemInformationWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        AppStart.checkForUpdates();
        owner.refresh();
    }
}
