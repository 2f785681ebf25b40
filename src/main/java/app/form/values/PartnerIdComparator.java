/*
 * Orders Partner objects by ascending partner id, as Partner.ID_ORDER. compareById returns the
 * difference of the ids, so ids 3 and 7 give -4.
 */
package app.form.values;

import java.util.Comparator;

final class PartnerIdComparator implements Comparator {

    public final int compare(Object one, Object two) {
        Partner first = (Partner) one;
        Partner second = (Partner) two;
        return compareById(first, second);
    }

    private static int compareById(Partner one, Partner two) {
        return one.getPartnerId() - two.getPartnerId();
    }
}
