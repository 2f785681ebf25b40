/*
 * Sort choices, each with a display label, stored in ViewSettings by constant name.
 */
package app.config;

public enum SortOrder
{
  ABC("Ábécé sorrendben"),
  DATE("Bekerülés ideje szerint csökkenően"),
  GORDER("Jogi hierarchia szerint"),
  YEAR("Év szerint csökkenően");

  private String label;

  SortOrder(String label)
  {
    this.label = label;
  }

  public final String getLabel()
  {
    return label;
  }

  /**
   * Matching ignores case. A null or unmatched label falls back to ABC, so fromLabel("xyz")
   * returns ABC.
   */
  public static SortOrder fromLabel(String givenLabel)
  {
    for (SortOrder so : values())
    {
      if (so.label.equalsIgnoreCase(givenLabel))
      {
        return so;
      }
    }
    return ABC;
  }
}
