package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kereső panel: gomb kattintása
 */
final class PhraseCheckListener extends MouseAdapter {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  PhraseCheckListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Phrase, paragraph, contents-only and inflection check clicks all end in the same panel handler.
    owner.searchIfNotEmpty();
  }
}
