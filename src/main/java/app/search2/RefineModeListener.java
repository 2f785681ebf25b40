/*
 * Flips the search frame's refine mode to the opposite of the abActs check and then reruns the
 * query.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class RefineModeListener implements ActionListener
{
  private SearchFrame owner;

  RefineModeListener(SearchFrame o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
    SearchFrame.setRefineMode(owner,!owner.abActsCheck.isSelected());
    // Without a pending search, the query is rebuilt and its line results shown directly;
    // otherwise the search is run.
    if (!owner.isWaiting())
    {
      try
      {
        // A ParseException is shown to the user and stops the handler, with refine mode already
        // switched.
        owner.currentResult=owner.buildMergedResult(SearchAction.Refine,ConflictAction.MERGE);
      }
      catch (ParseException ex)
      {
        SearchFrame.showNotification(owner,ex.getMessage());
        return;
      }
      // The result is reset to page 0, offset 0 with no options before the old results are cleared
      // and the query is reissued.
      owner.currentResult.setOptions((byte)0);
      owner.currentResult.initIds();
      owner.currentResult.setPage(0);
      owner.currentResult.setOffset(0);
      owner.resultsController.clearAll();
      owner.searchWith(owner.currentResult.toQueryString(),SearchAction.ViewLineResults);
    }
    else
    {
      owner.submitSearch();
    }
  }
}
