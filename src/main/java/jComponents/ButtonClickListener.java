package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kereső panel: gomb kattintása
 */
final class ButtonClickListener extends MouseAdapter {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  ButtonClickListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Button, arrow, field and icon clicks all end in the same panel handler.
    owner.searchIfNotEmpty();
  }
}
