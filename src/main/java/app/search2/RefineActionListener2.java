package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class RefineActionListener2 implements ActionListener
{
  private CaseSearchPane owner;

  RefineActionListener2(CaseSearchPane o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.setRefineEnabled(!owner.abActsCheckBox.isSelected());
    // Without a pending search, the query is rebuilt and shown directly; otherwise the search is
    // run.
    if (!owner.searchFrame.hasPendingSearch())
    {
      try
      {
        owner.query=owner.buildQuery(SearchStep.Refine);
      }
      catch (ParseException ex)
      {
        // A parse error is reported and returns before the query is reset or shown.
        owner.showMessage(owner.searchFrame,ex.getMessage(),false);
        return;
      }
      owner.query.setMode((byte)0);
      owner.query.close();
      owner.query.setPage(0);
      owner.query.setLimit(0);
      owner.searchFrame.prepareDisplay();
      owner.showResult(owner.query.getResult(),SearchStep.ViewLineResults);
    }
    else
    {
      owner.runSearch();
    }
  }
}
