package app.form.model;

import app.util.AppConfig;

import java.util.Comparator;

final class PaperNameComparator implements Comparator {

  private static int compareEntries(PaperName arg0, PaperName arg1) {
    // grouping by order
    if (arg0.order != null && arg1.order != null) {
      // descending
      int compare = arg1.order.compareTo(arg0.order);
      if (compare != 0) return compare;
    } else {
      if (arg0.order != null) return -1;
      else {
        if (arg1.order != null) return 1;
      }
    }

    // grouping by custom
    int compare = (arg0.type == 1 ? 1 : 0) - (arg1.type == 1 ? 1 : 0);
    if (compare != 0) return compare;

    // sorting by sort key
    return AppConfig.hungarianCollator.compare(arg0.sortKey, arg1.sortKey);
  }

  /**
   * Entries with an order come first, highest first, then entries with null order. Within a group,
   * non-custom entries precede type 1, then the collator decides. For example, orders 5, null, 2
   * sort as 5, 2, null.
   */
  @Override
  public final int compare(Object arg0, Object arg1) {
    PaperName this_ = (PaperName) arg0;
    PaperName that = (PaperName) arg1;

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
}
