/*
 * Grows a span from the smallest start to the largest end of included parts; a max of zero marks
 * it empty, so a part ending at 0 adds nothing.
 */
package app.reference;

/**
 * Bounds of the highlighted span.
 * 
 */
class SpanBounds {
  int min;
  int max;

  void include(NumPart value) {
    if (value == null) {
      return;
    }
    if (max > 0) {
      if (min > value.getStartPos()) min = value.getStartPos();
      if (max < value.getEndPos()) max = value.getEndPos();
    } else {
      min = value.getStartPos();
      max = value.getEndPos();
    }
  }

  int getMin() {
    return min;
  }

  int getMax() {
    return max;
  }

  boolean isEmpty() {
    return max == 0;
  }
}
