/*
 * Key handler for the title field. Navigation keys go first to an open suggestion popup, and
 * otherwise to the result list unless the search timer is running; releases of other keys report a
 * title change to the window.
 */
package app.search2;

import jComponents.SuggestionTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class NavigationKeyListener
extends KeyAdapter {

  private AdvancedSearchWindow owner;
  
  NavigationKeyListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  public final void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_TAB:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_UP:
        if (owner.titleField instanceof SuggestionTextField
            && ((SuggestionTextField) owner.titleField).isPopupShowing()) {
            SuggestionTextField t = (SuggestionTextField) owner.titleField;
            // Enter accepts the suggestion when the field reports no match for the selection; the
            // event is consumed so the result list does not also handle it.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && !t.hasMatchForSelection()) {
              t.acceptSuggestion();
            }
            e.consume(); return; 
        }

        if (!owner.searchTimer.isRunning())
          owner.resultList.handleKeyEvent(e);
        break;

      default: break;
    }
  }

  public final void keyReleased(KeyEvent e) {
    switch (e.getKeyCode()) {
      
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_ESCAPE:
        break;
        
      default:
        owner.onFieldChanged(SearchTarget.TITLE);
        break;
    }
  }
}
