package base;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class CodeSet extends HashSet {
    /**
     * This set is built once from the registry's contents at construction. A code shared by
     * several groups is stored once, and later registry changes are not seen.
     */
    CodeSet() {
        // Collects every code listed in any group of the registry.
        for (Map.Entry entry : (Set<Map.Entry>) DocumentRecord.registry.entrySet()) {
            addAll((Collection) entry.getValue());
        }
    }
}
