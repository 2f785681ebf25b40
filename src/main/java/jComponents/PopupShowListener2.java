package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kereső panel: popup megjelenítése
 */
final class PopupShowListener2 implements ActionListener {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  PopupShowListener2(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Counterpart of PopupHideListener, making the same panel call but always passing true as the
    // flag.
    owner.runSearch(true);
  }

}
