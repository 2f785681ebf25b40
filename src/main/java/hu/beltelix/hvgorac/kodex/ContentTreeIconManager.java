/*
 * Maps content tree items to icons. A static table keyed by a caption string, built from an item
 * type and an optional id text, is filled once at class load, partly from single image files and
 * partly from int lists that all use type 118 with one colored book icon per list. iconFor first
 * tests the item's title against two patterns, which win over the table, and otherwise looks the
 * caption up.
 */
package hu.beltelix.hvgorac.kodex;

import app.database.TreeItem;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Helper class for icons
 */
public class ContentTreeIconManager {
    private final static ImageIcon bookGold = KodexUtils.getImageIcon("tf_konyv_arany.png");
    private final static ImageIcon bookBlue = KodexUtils.getImageIcon("tf_konyv_kek.png");
    private final static ImageIcon bookYellow = KodexUtils.getImageIcon("tf_konyv_sarga.png");
    private final static ImageIcon bookRed = KodexUtils.getImageIcon("tf_konyv_piros.png");
    private final static ImageIcon bookGrey = KodexUtils.getImageIcon("tf_konyv_szurke.png");
    private final static ImageIcon bookGreen = KodexUtils.getImageIcon("tf_konyv_zold.png");


  private final static int itemsBook[] = { 46, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 171, 181, 184, 204, 212, 209, 704, 708, 709 };
  private final static int itemsCode[] = { 3, 27, 86, 180, 707 };
  private final static int itemsEbook[] = { 7, 9, 10, 22, 37, 44, 48, 58, 61, 66, 67, 68, 94, 102,
                                            103, 107, 119, 125, 132, 133, 109, 182, 208, 220, 703};
  private final static int itemsFontLex[] = { 44, 64, 65, 179, 186, 702 };
  private final static int itemsKh[] = { 8, 23, 443, 706 };
  private final static int itemsMd[] = { 5, 47, 705 };
  
  // Record icons hashed by the type and suffix number (if any)
  // the value should be the actual icon
  private static Map cache = new HashMap();
  /**
   * Assigned in the later static block; static initializers run in textual order, so the cache
   * declared above exists when the first block fills it, and both patterns are set before iconFor
   * can run.
   */
  private static final Pattern jogkodexPattern;
  private static final Pattern ebookPattern;

  static {
    // Treeicons
    putIconFromFile(117, null, "tf_kedvencek.png");
    
    putIconFromFile(116, null, "tf_elozmenyek.png");
    
    putIconFromFile(118, "29", "tf_hirlevel.png");
    putIconFromFile(118, "43", "tf_jogsz_valt.png");
    putIconFromFile(118, "199", "tf_eu.png");
    putIconFromFile(118, "28", "tf_eu.png");
    putIconFromFile(118, "701", "tf_eu.png");
    putIconFromFile(119, null, "tf_keresesi_talalatok.png");
    putIconFromFile(120, null, "tf_eu.png");
    putIconFromFile(121, null, "bisnode_icon_tree.png");
    putIconFromFile(118, "189", "tf_asz.png");
    putIconFromFile(118, "700", "tf_asz.png");

    // Tree icons domain 'Document'
    putIcons(itemsBook, bookGold);
    putIcons(itemsCode, bookBlue);
    putIcons(itemsEbook, bookYellow);
    putIcons(itemsFontLex, bookRed);
    putIcons(itemsKh, bookGrey);
    putIcons(itemsMd, bookGreen);
  }

  /**
   * Builds the cache key: caption(118, "29") gives "118-29", while a null or zero-length
   * instanceId gives just the number, such as "117".
   */
  private static final String caption(int docId, String instanceId) {
    if (instanceId != null && instanceId.length() > 0)
      return docId + "-" + instanceId;
    else
      return Integer.toString(docId);
  }

  /**
   * Get the icon for a certain content item
   */
  public static ImageIcon iconFor(TreeItem aItem) {
    // Title checks come first, so a matching title overrides any icon stored for the item's type
    // and id.
    if (jogkodexPattern.matcher(aItem.getTitle()).find()) {
      return bookBlue;
    }
    if (ebookPattern.matcher(aItem.getTitle()).find()) {
      return bookYellow;
    }
    // Returns null when no entry matches the item's type and id text.
    return (ImageIcon) cache.get(caption(aItem.getType(), aItem.getIdText()));
  }

  static {
    jogkodexPattern = Pattern.compile("^Jogkódex( \\d+\\..*)?$");
    ebookPattern = Pattern.compile("^(E-könyvtár|e-könyv): .*");
  }

  private static void putIcon(int docId, String instanceId, ImageIcon icon) {
    cache.put(caption(docId, instanceId), icon);
  }
  
  /**
   * Every id is stored under type 118, and a later call overwrites an earlier one with the same
   * key, so id 44, listed in both itemsEbook and itemsFontLex, ends up with bookRed.
   */
  private static void putIcons(int[] items, ImageIcon icon) {
	  for( int item:items) {
		  putIcon(118, Integer.toString(item), icon);
	  }
  }

  private static void putIconFromFile(int docId, String instanceId, String fileName) {
    putIcon(docId, instanceId, KodexUtils.getImageIcon(fileName));
  }
}
