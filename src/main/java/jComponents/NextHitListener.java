package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kereső panel: következő találat
 */
final class NextHitListener implements ActionListener {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  NextHitListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Counterpart of PreviousHitListener, making the same panel call but always passing true as the
    // flag.
    owner.runSearch(true);
  }

}
