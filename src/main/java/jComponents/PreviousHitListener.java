package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kereső panel: előző találat
 */
final class PreviousHitListener implements ActionListener {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  PreviousHitListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Differs from NextHitListener only in the flag: this listener always passes false to
    // runSearch.
    owner.runSearch(false);
  }

}
