package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kereső panel: ikonra kattintás
 */
final class InflectionCheckListener extends MouseAdapter {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  InflectionCheckListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // The panel cannot tell inflection check clicks from phrase, paragraph or contents-only check clicks.
    owner.searchIfNotEmpty();
  }

}
