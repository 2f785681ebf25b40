package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CaseSearchClickListener
extends MouseAdapter {
  
  private AdvancedSearchWindow owner;
  
  CaseSearchClickListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void mouseClicked(MouseEvent e) {
    // A click opens the decision search only when auto update is enabled.
    if (app.util.AppConfig.isAutoUpdateEnabled())
      owner.session.getDesktop().showCaseSearch(false);
  }
}
