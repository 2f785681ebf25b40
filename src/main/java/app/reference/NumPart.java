package app.reference;

import app.util.AppUtils;

/**
 * Part of matched number, using regular expression.
 *
 */
public final class NumPart {
  /**
   * Representing an empty part.
   */
  private static final NumPart EMPTY = new NumPart(null, 0, 0);

  /**
   * Text of part.
   */
  private final String text;
  /**
   * Start position.
   */
  private final int startPos;
  /**
   * End position.
   */
  private final int endPos;

  /**
   * Ctor.
   *
   * @param text     text of part
   * @param startPos start position
   * @param endPos   end position
   */
  public NumPart(String text, int startPos, int endPos) {
    // Positions are offsets into the matched string as given by Matcher.start and end, with the
    // end exclusive. The constructor does not check them.
    this.text = text;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  /**
   * Getter for text property.
   *
   * @return text
   */
  public final String getText() {
    return text;
  }

  /**
   * Getter for startPos property.
   *
   * @return start position
   */
  public final int getStartPos() {
    return startPos;
  }

  /**
   * Getter for endPos property.
   *
   * @return end position
   */
  public final int getEndPos() {
    return endPos;
  }

  /**
   * Whether this part has the same text as another part. This method doesn't check
   * any other field of this class.
   *
   * @param that what to compare against
   * @return {@code true} if this part has the same text as another part
   */
  public final boolean sameText(NumPart that) {
    // Positions are ignored, and a null argument never matches.
    return that != null && AppUtils.equalsNullable(this.text, that.text);
  }

  /**
   * Whether two numbers have the same part.
   *
   * @param part1 number part 1
   * @param part2 number part 2
   * @return {@code true} if the two parts have the same text
   */
  public static boolean sameParts(NumPart part1, NumPart part2) {
    // Two nulls count as the same part, but one null does not: sameParts(null, null) is true,
    // sameParts(x, null) is false.
    return part1 == part2 || part1 != null && part1.sameText(part2);
  }

  @Override
  public final String toString() {
    StringBuffer res = new StringBuffer("NumPart{");
    res.append("text='").append(text).append('\'');
    res.append(", startPos=").append(startPos);
    res.append(", endPos=").append(endPos);
    res.append('}');
    return res.toString();
  }
}
