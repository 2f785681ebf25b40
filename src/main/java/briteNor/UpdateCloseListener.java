/*
 * Hides the update log frame when its close button, which UpdateLogDialogListener wires on first
 * show, is clicked.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCloseListener implements ActionListener
{
    private UpdateLogDialogListener listener;

    UpdateCloseListener(UpdateLogDialogListener updateLogDialogListener)
    {
        this.listener = updateLogDialogListener;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The frame is only hidden, so its log rows and components remain for the next show.
        this.listener.dialog.setVisible(false);
    }
}
