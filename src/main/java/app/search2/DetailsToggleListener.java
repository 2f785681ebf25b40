/*
 * Action listener that makes its document list frame rebuild the current page by calling
 * reloadPage(false) on every action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailsToggleListener implements ActionListener
{
    private DocumentListFrame dialog;
    DetailsToggleListener(DocumentListFrame dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.reloadPage(false);
    }
}
