package app.search2;

/**
 * Specifies the margins for the PDF page.
 */
enum PageMargin
{
  /**
   * Each margin starts at 13; setSize changes the shared enum constant for all its users.
   */
  TOP(13),
  BOTTOM(13),
  LEFT(13),
  RIGHT(13);

  /**
   * The size.
   */
  private int size;

  /**
   * Class constructor with preset size.
   * @param s The size
   */
  private PageMargin(int s)
  {
    size=s;
  }

  /**
   * Returns the size.
   * @return The size
   */
  public final int getSize()
  {
    return size;
  }

  /**
   * Sets the size.
   * @param s The size
   */
  public final void setSize(int s)
  {
    size=s;
  }

  /**
   * Returns a description.
   * @return The description
   */
  public final String toString()
  {
    return ""+size;
  }
}
