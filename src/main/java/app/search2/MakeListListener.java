/*
 * Opens a document list window from the current result: the result list builds a pair of document
 * records and a map, passed on with the search parameters, current result and window title.
 */
package app.search2;

import app.util.Pair;
import base.DocumentRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import app.search.SortOrder;

final class MakeListListener
implements ActionListener {
  
  private AdvancedSearchWindow owner;
  
  MakeListListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    // A missing sort order defaults to GORDER.
    if (owner.searchParams.getSortType() == null)
        owner.searchParams.setSortType(SortOrder.GORDER);
    Pair g;
    g = owner.resultList.buildResult();
    DocumentListWindow.open(owner.searchParams, owner.currentResult,
              (DocumentRecord[]) g.getFirst(),
              (HashMap) g.getSecond(), owner.getWindowTitle());
  }
}
