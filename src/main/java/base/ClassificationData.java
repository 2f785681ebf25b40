/*
 * Turns a table of classification rules into two lookup maps that give a class byte: one keyed by
 * a single code, one keyed by a packed code/group pair. The constructor fills both maps once
 * through buildMaps. The getters hand out the live maps, and copyFrom overwrites both maps and the
 * rule array from another instance.
 */
package base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ClassificationData {
    private final Map pairMap = new HashMap();
    private short[][][] rules;
    private final Map singleMap = new HashMap();

    public ClassificationData(short[][][] rules) {
        this.rules = rules;
        // The rule array must be non-null, and each rule needs a class in its first part and a
        // code list in its second part, or buildMaps throws while indexing it.
        buildMaps();
    }

    public final Map getSingleMap() {
        return this.singleMap;
    }

    private void clearSingleMap() {
        this.singleMap.clear();
    }

    private void replaceSingleMap(Map map) {
        clearSingleMap();
        this.singleMap.putAll(map);
    }

    public final Map getPairMap() {
        return this.pairMap;
    }

    private void clearPairMap() {
        this.pairMap.clear();
    }

    private void replacePairMap(Map map) {
        clearPairMap();
        this.pairMap.putAll(map);
    }

    private short[][][] getRules() {
        return this.rules;
    }

    private void setRules(short[][][] rules) {
        this.rules = rules;
    }

    /**
     * The maps are copied from other, not rebuilt from its rules. Arrays.copyOf copies only the
     * outer array, so the inner rule arrays stay shared. If other has a null rule array, this
     * instance keeps its own.
     */
    public final void copyFrom(ClassificationData other) {
        clearSingleMap();
        this.singleMap.putAll(other.singleMap);
        clearPairMap();
        this.pairMap.putAll(other.pairMap);
        if (other.rules != null) {
            this.rules = Arrays.copyOf(other.rules, other.rules.length);
        }
    }

    // Rules with two parts map a code alone; rules with three parts map code/group pairs.
    private void buildMaps() {
        // A rule's class is the first value of its first part, narrowed to a byte. A code or pair
        // listed in several rules ends with the last rule's class, because put overwrites the
        // earlier entry.
        for (int i = 0; i < this.rules.length; i++) {
            for (int j = 0; j < this.rules[i][1].length; j++) {
                if (this.rules[i].length == 2) {
                    this.singleMap.put(TypeTables.shortKey(this.rules[i][1][j]),
                            new Byte((byte) this.rules[i][0][0]));
                } else {
                    for (int k = 0; k < this.rules[i][2].length; k++) {
                        this.pairMap.put(
                                TypeTables.pairKey(this.rules[i][1][j],
                                        this.rules[i][2][k]),
                                new Byte((byte) this.rules[i][0][0]));
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ClassificationData[\n");
        sb.append("typemapArr=");
        sb.append("" + Arrays.deepToString(this.rules));
        sb.append("\ntypemap=");
        sb.append(this.pairMap);
        sb.append("]");
        return sb.toString();
    }
}
