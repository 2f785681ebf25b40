package app.form.model;

import app.util.AppConfig;

import java.util.Comparator;

public class PaperName implements Comparable {
  public static final PaperName COMMON_NAMES = new PaperName("I. Gyakori, standard elnevezések");
  public static final PaperName OTHER_NAMES = new PaperName("II. Többi standard elnevezés");
  public static final PaperName CUSTOM_NAMES = new PaperName("III. Saját elnevezéseim");
  private static int KIND_COMMON = 0;
  private static int KIND_OTHER = 1;
  private static int KIND_CUSTOM = 2;
  private static int KIND_RESERVED = 3;
  private String label;
  private String displayText;
  String sortKey;
  int type;
  Integer order;
  private boolean header;
  
  /**
   * Sorrend szerint (csökkenő), majd a típus, végül a rendezési kulcs szerint rendez.
   */
  public static final Comparator COMPARATOR = new PaperNameComparator();

  /**
   * Display text is the trimmed label. The sort key is that text lower-cased in AppConfig.hungarianLocale, and it
   * drives equality, hashing and natural order.
   */
  public PaperName(String label, int type, Integer order) {
    super();
    this.label = label;
    this.displayText = label.trim();
    this.sortKey = displayText.toLowerCase(AppConfig.hungarianLocale);
    this.type = type;
    this.order = order;
    this.header = false;
  }

  
  /**
   * Builds a group header whose display text is HTML around the key, with an empty sort key, no
   * order and type 0. All three header constants share the empty sort key, so they are equal to
   * each other.
   */
  private PaperName(String key) {
    super();
    this.label = key;
    this.displayText =
        "<html>" + "<table style='width:100%;background-color:#FFFFFF;'><tr>"
            + "<td><div style='width:30px;'><hr size='1' noshade/></div></td>" 
            + "<td>" + key + "</td>" 
            + "<td><div style='width:30px;'><hr noshade/></div></td>"
            + "</tr></table></div></html>";
    this.sortKey = "";
    this.type = 0;
    this.order = null;
    this.header = true;
  }

  public final String getLabel() {
    return label;
  }

  public final String getSortKey() {
    return sortKey;
  }

  public final int getType() {
    return type;
  }

  /**
   * Only type 1 counts as custom.
   */
  public final boolean isCustom() {
    if (type == 1) return true;
    return false;
  }

  public final Integer getOrder() {
    return order;
  }

  public final boolean isHeader() {
    return header;
  }

  @Override
  public String toString() {
    return displayText;
  }

  public final int compareKey(PaperName o) {
    return AppConfig.hungarianCollator.compare(sortKey, o.sortKey);
  }

  @Override
  public int hashCode() {
    return sortKey.hashCode();
  }

  /**
   * Equality ignores label, type and order. Two names are equal when their classes match and their
   * sort keys compare equal under AppConfig.hungarianCollator.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    PaperName other = (PaperName) obj;
    if (AppConfig.hungarianCollator.compare(sortKey, other.sortKey) == 0) return true;
    return false;
  }

  /**
   * Natural order uses only the sort key, whereas COMPARATOR also groups by order and custom type.
   */
  @Override
  public int compareTo(Object o) {
    return compareKey((PaperName) o);
  }

}
