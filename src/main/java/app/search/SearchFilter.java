/*
 * Subclasses decide, for each type byte and data array, whether to accept an entry. The filter
 * also carries a result list created on first request, a done flag set by markDone, and an extras
 * map that keeps insertion order.
 */
package app.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SearchFilter extends QueryBase {
    private static byte TYPE_ONE = 1;

    private static byte TYPE_TWO = 2;

    private static byte TYPE_THREE = 3;

    private static byte TYPE_FOUR = 4;

    private static byte TYPE_FIVE = 5;

    private static byte TYPE_SIX = 6;

    private static byte TYPE_SEVEN = 7;

    private static byte TYPE_EIGHT = 8;

    private List items = null;

    private boolean done = false;

    private Map extras = new LinkedHashMap();

    private List createItems() {
        this.items = new ArrayList();
        return this.items;
    }

    /**
     * The first call creates the list and later calls return that same list, so callers fill it in
     * place.
     */
    public final List getItems() {
        List result;
        if (this.items == null) {
            result = this.createItems();
        } else {
            result = this.items;
        }

        return result;
    }

    public final void markDone() {
        this.done = true;
        return;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final Map getExtras() {
        return this.extras;
    }

    public abstract boolean accept(byte type, byte[] data);
}
