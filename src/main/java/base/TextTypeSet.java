package base;

import java.util.HashSet;

/**
 * The type scores (0..255) of laws, whose subject ("... szóló") is named in front of their
 * title. Built once from the classification tables.
 */
final class TextTypeSet extends HashSet {
    TextTypeSet() {
        for (int score = 0; score < 256; score++) {
            // Group 1 of TypeTables.classifyGroup holds the laws.
            if (TypeTables.classifyGroup((short) (score - 128), null, null) == 1) {
                add(Integer.valueOf(score));
            }
        }
    }
}
