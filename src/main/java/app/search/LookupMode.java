package app.search;

/**
 * Types of search queries
 *
 */
public enum LookupMode {
  OBSOLETE_BY_NAME("GEIRO", false),

  VERSION_BY_HASH("GEIRV", true),

  GET_BY_HASH("GEIR", false);

  private String code;
  /**
   * Only VERSION_BY_HASH is versioned.
   */
  private boolean versioned;  // versioned search?

  private LookupMode(String code, boolean versioned) {
    this.code = code;
    this.versioned = versioned;
  }

  public final String getCode() {
    return this.code;
  }

  /** Is this a versioned search? */
  public final boolean isVersioned() {
    return this.versioned;
  }

  /**
   * Finds the search type with the given code, or null if there is none
   */
  public static LookupMode fromCode(String code) {
    // A null or unknown code matches no constant and yields null.
    for (LookupMode mode: LookupMode.values()) {
      if (mode.code.equals(code)) {
        return mode;
      }
    }
    return null;
  }
}
