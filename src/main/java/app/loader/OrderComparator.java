/*
 * Orders DocumentRecord objects by a key combining year code and rank; a null first argument
 * compares as smaller, otherwise a null second as larger.
 */
package app.loader;

import base.DocumentRecord;
import java.util.Comparator;

public final class OrderComparator implements Comparator {
    private static int ASCENDING = 0;
    private static int DESCENDING = 1;

    private int reversed = ASCENDING;

    public OrderComparator(int order) {
      reversed = DESCENDING;
    }

    private int compareByDate(DocumentRecord source, DocumentRecord other) {
      if (source == null) return -1;
      if (other == null) return 1;

      // Key is year code times 10000 plus rank, so year code 5 with rank 3 gives 50003; rank
      // decides only within a year while ranks stay below 10000.
      double result = (source.getPublishYearCode() * 10000 + source.getRank()) - (other.getPublishYearCode() * 10000 + other.getRank());

      if (result > 0.0)
        return (reversed == ASCENDING) ? 1 : -1;
      else if (result < 0.0)
        return (reversed == ASCENDING) ? -1 : 1;
      else
        return 0;
    }

    public final int compare(Object first, Object second) {
      return compareByDate((DocumentRecord) first, (DocumentRecord) second);
    }
  }
