/*
 * Action listener that UserDialogListener attaches to the user list dialog's send button, which
 * starts out disabled.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendButtonListener implements ActionListener
{
    private UserDialogListener listener;

    SendButtonListener(UserDialogListener userDialogListener) {}

    @Override
    public final void actionPerformed(ActionEvent e) {}
}
