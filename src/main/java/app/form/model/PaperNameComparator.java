/*
 * Orders paper names in three stages, so that names with an explicit order come first, then
 * standard names, then custom ones, each sorted alphabetically.
 */
package app.form.model;

import app.util.AppConfig;

import java.util.Comparator;

final class PaperNameComparator implements Comparator {

  private static int compareEntries(PaperName this_, PaperName that) {
    // grouping by order
    if (this_.order != null && that.order != null) {
      // descending
      int compare = that.order.compareTo(this_.order);
      if (compare != 0) return compare;
    } else {
      if (this_.order != null) return -1;
      else {
        if (that.order != null) return 1;
      }
    }

    // grouping by custom
    int compare = (this_.type == 1 ? 1 : 0) - (that.type == 1 ? 1 : 0);
    if (compare != 0) return compare;

    // sorting by sort key
    return AppConfig.hungarianCollator.compare(this_.sortKey, that.sortKey);
  }

  /**
   * Both arguments must be PaperName instances.
   */
  @Override
  public final int compare(Object o1, Object o2) {
    PaperName this_ = (PaperName) o1;
    PaperName that = (PaperName) o2;

    // grouping by order
    if (this_.order != null && that.order != null) {
      // descending
      int compare = that.order.compareTo(this_.order);
      // When both names have an order, the higher order sorts first: orders 5 and 2 place the name
      // with 5 ahead.
      if (compare != 0) return compare;
    } else {
      // When only one name has an order, that name comes first. When neither has one, the
      // comparison falls through to the next stage.
      if (this_.order != null) return -1;
      else {
        if (that.order != null) return 1;
      }
    }

    // grouping by custom
    int compare = (this_.type == 1 ? 1 : 0) - (that.type == 1 ? 1 : 0);
    // A type of 1 counts as custom, giving 1 against 0, so custom names sort after all other
    // types.
    if (compare != 0) return compare;

    // sorting by sort key
    return AppConfig.hungarianCollator.compare(this_.sortKey, that.sortKey);
  }
}
