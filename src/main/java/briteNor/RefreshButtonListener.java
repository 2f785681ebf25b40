/*
 * Empties the update log and then asks the shared resource manager for an update when refresh is
 * clicked.
 */
package briteNor;

import app.license.AppState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener
{
    private UpdateLogDialogListener listener;

    RefreshButtonListener(UpdateLogDialogListener updateLogDialogListener)
    {
        this.listener = updateLogDialogListener;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Clearing first also stamps the status field with the current time before the update is
        // requested.
        this.listener.dialog.clearLog();
        AppState.getResourceManager().requestUpdate();
    }
}
