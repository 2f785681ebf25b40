package app.reference;

/**
 * Link from a source paragraph to a destination row.
 *
 */
public final class Link {
  /**
   * Source file id.
   */
  private final int srcId;
  /**
   * Row index in source file.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  private final int srcRowIndex;
  /**
   * Source text.
   */
  private final String srcText;
  /**
   * Start date.
   */
  private final short srcStartDate;
  /**
   * End date.
   */
  private final short srcEndDate;
  /**
   * Row index in comm.
   */
  private final int destRowIndex;

  /**
   * Ctor.
   *
   * @param srcId        source file id
   * @param srcRowIndex  row index in source file
   * @param srcText      link text
   * @param srcStartDate start date
   * @param srcEndDate   end date
   * @param destRowIndex row index in destination file
   */
  public Link(int srcId, int srcRowIndex, String srcText, short srcStartDate, short srcEndDate, int destRowIndex) {
    // Values are stored as given. Nothing checks for a null text or that the start date is not
    // after the end date. srcRowIndex is read only by toString.
    this.srcId = srcId;
    this.srcRowIndex = srcRowIndex;
    this.srcText = srcText;
    this.srcStartDate = srcStartDate;
    // The index treats an end date of Short.MAX_VALUE as open and gives such matches no date note.
    this.srcEndDate = srcEndDate;
    // Becomes the paragraph's row index and takes part in its equality.
    this.destRowIndex = destRowIndex;
  }

  /**
   * Getter for srcId property.
   *
   * @return source file id
   */
  public final int getSrcId() {
    return srcId;
  }

  /**
   * Getter for srcRowIndex property.
   *
   * @return row index in source file
   */
  @SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
  private int getSrcRowIndex() {
    return srcRowIndex;
  }

  /**
   * Getter for srcText property.
   *
   * @return link text
   */
  public final String getSrcText() {
    return srcText;
  }

  /**
   * Getter for srcStartDate property.
   *
   * @return start date
   */
  public final short getSrcStartDate() {
    return srcStartDate;
  }

  /**
   * Getter for srcEndDate property.
   *
   * @return end date
   */
  public final short getSrcEndDate() {
    return srcEndDate;
  }

  /**
   * Getter for destRowIndex property.
   *
   * @return row index of this in comm
   */
  public final int getDestRowIndex() {
    return destRowIndex;
  }

  @Override
  public final String toString() {
    return new StringBuilder()
        .append("Link{")
        .append("srcId=").append(srcId)
        .append(", srcRowIndex=").append(srcRowIndex)
        .append(", srcText='").append(srcText).append('\'')
        .append(", srcStartDate=").append(srcStartDate)
        .append(", srcEndDate=").append(srcEndDate)
        .append(", destRowIndex=").append(destRowIndex)
        .append('}')
        .toString();
  }
}
