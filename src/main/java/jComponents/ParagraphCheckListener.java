package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kereső panel: lefelé-nyílra kattintás
 */
final class ParagraphCheckListener extends MouseAdapter {

  /**
   * Hivatkozás a panelre
   */
  private SearchBar     owner;

  /**
   * Konstruktor: osztály példányosítása
   * 
   * @param parent Kereső panel
   */
  ParagraphCheckListener(SearchBar parent) {
    owner = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Paragraph check clicks share the handler of the phrase, contents-only and inflection check listeners; only the source
    // differs.
    owner.searchIfNotEmpty();
  }

}
