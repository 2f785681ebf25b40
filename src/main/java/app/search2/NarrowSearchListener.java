/*
 * Action listener that, on each event, passes the searchParams field of the owning document list
 * frame to MainWindow.openSearch.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NarrowSearchListener implements ActionListener
{
    private DocumentListFrame dialog;

    NarrowSearchListener(DocumentListFrame dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AppStart.getSession().getDesktop();
        MainWindow.openSearch(dialog.searchParams);
    }
}
