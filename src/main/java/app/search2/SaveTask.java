/*
 * Worker thread that fetches a frame's result documents into a search query for saving, then
 * resets the query's tree search product and node to 0. Exceptions are only logged, and the
 * finally block always queues a SaveFinishListener on the event thread.
 */
package app.search2;

import app.search.SearchQuery;
import app.search3.SaveState;
import app.util.AppUtils;

import javax.swing.SwingUtilities;

final class SaveTask extends Thread
{
    final SearchQuery target;
    final SaveState   query;
    final DocumentListFrame dialog;

    SaveTask(DocumentListFrame dialog, SearchQuery target, SaveState query)
    {
        this.dialog = dialog;
        this.target = target;
        this.query = query;
    }

    @Override
    public final void run()
    {
        try
        {
            // The count is capped at 5000: a resultCount of 12000 passes 5000, and a resultCount
            // of 800 passes 800.
            dialog.fetchDocuments(this.target, query.getCells(), query.getExtras(),
                                0, dialog.resultCount > 5000 ? 5000 :
                                    dialog.resultCount);
            target.setTreeSearchProd(0);
            target.setTreeSearchNode(0);
        }
        catch (Exception ex)
        {
            AppUtils.logException(ex);
        }
        finally
        {
            SwingUtilities.invokeLater(new SaveFinishListener(this));
        }
    }
}
