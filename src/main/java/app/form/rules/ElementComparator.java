package app.form.rules;

import app.form.model.FormNode;

import java.util.Comparator;

final class ElementComparator implements Comparator {

  /**
   * Compares <code>FormNode</code> objects by two criteria - position and order.
   *
   * @param o1 an object to be compared.
   * @param o2 an object to be compared.
   * @return The value 0 if the argument object is equal to this object;
   * a value less than 0 if it is less than object;
   * and a value greater than 0 if it is greater than the compared object
   */
  private static int compareByPosition(FormNode o1, FormNode o2) {
    // Sorts by position, with ties broken by order. For example, positions 2 and 5 give a negative
    // result, and equal positions with orders 4 and 1 give a positive result.
    return o1.getPageNumber() == o2.getPageNumber()
           ? o1.getOrder() - o2.getOrder()
           : o1.getPageNumber() - o2.getPageNumber();
  }

  @Override
  public final int compare(final Object o1, final Object o2) {
    // Non-FormNode arguments throw ClassCastException.
    return compareByPosition((FormNode) o1, (FormNode) o2);
  }
}
