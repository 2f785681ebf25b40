package app.loader;

import base.DocumentRecord;
import java.util.Comparator;

public final class TValueComparator implements Comparator {
    public static final TValueComparator INSTANCE = new TValueComparator();

    /**
     * A null first argument sorts before anything, even before another null. Otherwise the sign of
     * the sort key difference decides.
     */
    public static int compareValues(DocumentRecord first, DocumentRecord second) {
      if (first == null) return -1;
      if (second == null) return 1;

      double result;

      if ((result = first.getSortKey() - second.getSortKey()) > 0.0)
        return 1;
      else if (result < 0.0)
        return -1;
      else
        return 0;
    }

    public final int compare(Object first, Object second) {
      return compareValues((DocumentRecord) first, (DocumentRecord) second);
    }
}
