package jComponents;

import base.Link;
import app.search3.SearchPattern;
import app.util.OpenMode;

/**
 * Callback interface for hyperlink open event
 */
public interface LinkActionListener {

  // dokumentumhivatkozas eseménye
  public static final String DOCUMENTS_HOST = "documents";
  // fa csomopont linkje
  public static final String TREENODE_HOST = "treenode";
  // mappa
  public static final String FOLDER_HOST = "folder";

  /**
   * Megkérjük a hívót, hogy nyissa meg a megadott azonosítójú elemet.
   *
   * @param musicId az elem egyedi azonosítója
   */
  void openLink(int musicId);

  /**
   * The hyperlink handler asks this to pick the offline cursor; it gets -1 when the link path is
   * not a number.
   */
  boolean isValidRow(int musicId);

  /**
   * Megkérjük a hívót, hogy nyisson meg egy dokumentumot a megadott módon.
   * 
   * @param sourceId a megnyitandó dokumentum azonosítója
   * @param targetId a cél azonosítója
   * @param link a hivatkozás adatai (lehet null)
   * @param openMode megnyitási mód
   */
  void openLinkInMode(int sourceId, int targetId, Link link, OpenMode openMode);

  /**
   * Megkérjük a hívót, hogy nyisson meg egy dokumentumot a megadott módon és mintával.
   */
  void openLinkWithResult(int sourceId, int searchTerms, Link link,
      OpenMode splitLeft, SearchPattern searchPattern);
}
