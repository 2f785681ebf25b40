/*
 * Close-button handler that hides the user list dialog.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
    private UserDialogListener listener;

    CloseButtonListener(UserDialogListener userDialogListener)
    {
        this.listener = userDialogListener;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Hiding rather than disposing keeps the frame and its components, which are reused the
        // next time it is shown.
        this.listener.dialog.setVisible(false);
    }
}
