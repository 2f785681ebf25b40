/*
 * Holds a mutable integer interval that can test overlap with another interval, grow to cover an
 * overlapping one, and sort by start and then by end.
 */
package app.ranges;

public final class Range implements Comparable {
  private int start = 0;
  private int end = 0;

  public Range(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public final int getStart() {
    return start;
  }

  public final int getEnd() {
    return end;
  }

  public final void absorb(Range range) {
    extend(range.start, range.end);
  }

  /**
   * Does nothing unless the new interval overlaps. Otherwise it grows to cover both: [1,4]
   * extended by [3,8] becomes [1,8].
   */
  public final void extend(Integer newStart, Integer newEnd) {
    if (overlaps(newStart, newEnd)) {
      start = Math.min(start, newStart);
      end = Math.max(end, newEnd);
    }
  }

  public final boolean overlaps(Range range) {
    return overlaps(range.start, range.end);
  }

  /**
   * Touching ends count as overlap, so [1,3] overlaps [3,5], but [1,3] and [4,5] stay separate.
   */
  public final boolean overlaps(Integer newStart, Integer newEnd) {
    if (start == newStart && end == newEnd) return true;
    return start <= newEnd && newStart <= end;
  }

  private int compareOrder(Range other) {
    if (other.start == start) {
      // Example: [2,5] against [2,8] gives -3, so [2,5] sorts first.
      return end - other.end; // fontos: ha azonos a start, a nagyobb (later ending) lesz majd a következő!
    } else if (other.start > start) return -1;
    return 1;
  }

  @Override
  public final int compareTo(Object other) {
    return compareOrder((Range) other);
  }
}
