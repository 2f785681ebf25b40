/*
 * Orders Partner objects by display name using the shared Hungarian collator, as
 * Partner.NAME_ORDER. PartnerSearchResult.findResults sorts with it before numbering its results.
 */
package app.form.values;

import app.util.AppConfig;

import java.util.Comparator;

final class PartnerNameComparator implements Comparator {

    public final int compare(Object one, Object two) {
        Partner first = (Partner) one;
        Partner second = (Partner) two;
        return compareByName(first, second);
    }

    private static int compareByName(Partner one, Partner two) {
        return AppConfig.hungarianCollator.compare(one.getDisplayName(),
                two.getDisplayName());
    }
}
