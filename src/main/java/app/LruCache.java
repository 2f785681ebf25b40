/*
 * Access-ordered map that evicts its least recently accessed entry once a put takes it past 100
 * entries.
 */
package app;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache<A, B> extends LinkedHashMap<A, B> {
    
    private static final int initalCapacity = 100;

    LruCache(int maxEntries, float loadFactor, boolean lru) {
        super(initalCapacity, 1, true);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        return size() > initalCapacity;
    }

}
