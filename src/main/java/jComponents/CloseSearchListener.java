package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kereső panel: X-re kattintás
 */
final class CloseSearchListener extends MouseAdapter {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  CloseSearchListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Unlike the other click listeners, the X closes the search instead of calling the shared
    // click handler.
    owner.closeSearch();
  }

}
