/*
 * Keeps a list of integer intervals, merging each newly added interval into the first one it
 * overlaps. Because that growth can make existing intervals overlap each other, mergeAll must be
 * called to get a fully merged, sorted list before using get or size.
 */
package app.ranges;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class RangeSet {
  private List<Range> ranges;

  public RangeSet() {
    ranges = new LinkedList<Range>();
  }

  /**
   * Only the first overlapping interval grows. Example: with [1,3] and [6,9] stored, adding [2,7]
   * turns [1,3] into [1,7], and [6,9] stays separate until mergeAll.
   */
  public final void add(Integer newStart, Integer newEnd) {
    boolean overlaps = false;
    for (Range range : ranges) {
      if (range.overlaps(newStart, newEnd)) {
        range.extend(newStart, newEnd);
        overlaps = true;
        break;
      }
    }
    if (!overlaps) {
      ranges.add(new Range(newStart, newEnd));
    }
  }

  /**
   * Sorts the list, then walks backward, folding each interval into the one before it when they
   * overlap. Example: [1,3], [2,6], [5,9] first merges into [1,3], [2,9], then into [1,9].
   */
  public final void mergeAll() {
    // rendezi
    Collections.sort(ranges);
    // az egymást átfedő szomszédokat összevonja
    int index = ranges.size() - 1;
    while (index > 0) {
      if (ranges.get(index).overlaps(ranges.get(index - 1))) {
        ranges.get(index - 1).absorb(ranges.get(index));
        ranges.remove(index);
        // After a removal, the interval that moved into this position is compared again with the
        // one that just grew; if there is none, the walk simply moves down.
        if (index < ranges.size()) ++index;
      }
      --index;
    }
  }

  public final Range get(int index) {
    return ranges.get(index);
  }

  public final int size() {
    return ranges.size();
  }

  /**
   * Prints intervals in list order, for example "[1, 9], [12, 15]"; an empty set prints an empty
   * string.
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    for (Range range : ranges) {
      sb.append("[" + range.getStart() + ", " + range.getEnd() + "], ");
    }
    if (sb.length() > 0) sb.setLength(sb.length() - 2);
    return sb.toString();
  }
}
