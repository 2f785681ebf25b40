/*
 * Sorts IntRange objects by ascending start, delegating to IntRange.compareStart, so ranges can be
 * walked top to bottom.
 */
package app.bubble;

import java.util.Comparator;

final class RangeComparator implements Comparator {
  private RemoveItemListener handler;

  RangeComparator(RemoveItemListener handler) {
  }

  private static int compareRanges(IntRange r1, IntRange r2) {
    return r1.compareStart(r2);
  }

  @Override
  public final int compare(Object o1, Object o2) {
    // Both arguments must be IntRange instances; anything else fails the cast.
    final IntRange this_ = (IntRange) o1;
    IntRange that = (IntRange) o2;
    return compareRanges(this_, that);
  }
}
