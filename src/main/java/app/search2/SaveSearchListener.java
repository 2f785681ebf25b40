package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's save-search dialog when the action fires.
 */
final class SaveSearchListener implements ActionListener
{
    private DocumentListFrame dialog;
    SaveSearchListener(DocumentListFrame dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.saveSearch();
    }
}
