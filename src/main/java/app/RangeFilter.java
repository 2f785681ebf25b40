/*
 * Adds matchesRange, which calls the inherited matchesLevelWith with its last flag false.
 */
package app;

import app.license.AppState;

import base.DocElement;

public final class RangeFilter extends AppState {

    public static boolean matchesRange(DocElement elem, short date, ShortRange r) {
        return matchesLevelWith(elem, date, r, false);
    }

}
