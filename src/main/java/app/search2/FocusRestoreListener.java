/*
 * When the search frame is deactivated, moves focus to the short-name combo if it is enabled,
 * otherwise to the result list.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FocusRestoreListener
extends InternalFrameAdapter {

  private AdvancedSearchWindow owner;
  
  FocusRestoreListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void internalFrameDeactivated(InternalFrameEvent e) {
    if (owner.shortNameCombo.isEnabled()) owner.shortNameCombo.requestFocus();
    else  owner.resultList.requestFocus();
  }
}
