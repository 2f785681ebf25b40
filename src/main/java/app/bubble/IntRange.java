/*
 * Holds an inclusive span of integers, tests whether a coordinate falls inside it, and orders
 * spans by their start value.
 */
package app.bubble;

final class IntRange implements Comparable {
  private int start;
  private int end;
  private ListBubble owner;

  public IntRange(ListBubble owner, int start, int end) {
    this.start = start;
    this.end = end;
  }

  /**
   * Both ends count, so a range from 10 to 20 contains 10, 15 and 20 but not 21.
   */
  public final boolean contains(int i) {
    return start <= i && end >= i;
  }

  public final int getStart() {
    return start;
  }

  public final int getEnd() {
    return end;
  }

  public final int compareStart(IntRange from) {
    return start - from.start;
  }

  @Override
  public final int compareTo(Object o) {
    return compareStart((IntRange) o);
  }
}
