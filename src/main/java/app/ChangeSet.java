/*
 * Turns one diff hunk into deleted and inserted document elements of a shared list. The
 * DocumentInfo constructor collects both sides and the insertion positions, applyChanges flags
 * them, splices the insertions in and attaches word-level layouts, and computeMatches pairs
 * insertions with similar deletions. Every similarity test goes through WordToken.compareTexts and
 * its weighted left and right lists.
 */
package app;

import app.loader.RowChange;
import app.loader.ComparisonResult;
import app.loader.WordToken;
import app.offline.DocumentInfo;
import app.search3.WeightedList;

import base.DocElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Groups insertions and deletions into a {@link ChangeSet} object.
 *
 */
public class ChangeSet {

    /** The number of inserted elements */
    public int offset;

    /** The deleted elements */
    public List deleted;

    /** The inserted elements */
    public List inserted;

    /** Mapping between insertion positions and inserted elements */
    public Map positions;

    /** The original list */
    public Vector original;

    /**
     * Leaves every field null or zero, so deleted, inserted, positions and original must be
     * assigned before applyChanges, computeMatches or isSimpleReplacement runs.
     */
    public ChangeSet() {}

    /**
     * Execute the change
     */
    public void applyChanges() {
        for (Iterator it = deleted.iterator(); it.hasNext();) {
            DocElement del = (DocElement) it.next();
            del.setChangeState(RowChange.DELETED);
        }

        for (Iterator it = inserted.iterator(); it.hasNext();) {
            DocElement ins = (DocElement) it.next();
            ins.setChangeState(RowChange.INSERTED);
        }

        // positions iterates in the ascending order the constructor filled it, so each index
        // already counts the earlier insertions; the deleted elements stay in original, shifted
        // past the inserted ones.
        for (Iterator it = positions.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            original.insertElementAt(me.getValue(), (Integer) me.getKey());
        }

        // Layouts are computed only when both sides hold a non-ignorable element; otherwise only
        // the flags and the splice take effect.
        if (inserted.size() == 0 || deleted.size() == 0 || allIgnorable(inserted) || allIgnorable(deleted)) return;

        List dstr = new ArrayList(deleted.size());
        for (Iterator it = deleted.iterator(); it.hasNext();) {
            DocElement del = (DocElement) it.next();
            dstr.add(del.getText());
        }

        List istr = new ArrayList(inserted.size());
        for (Iterator it = inserted.iterator(); it.hasNext();) {
            DocElement ins = (DocElement) it.next();
            istr.add(ins.getText());
        }
        // The loops below read left by the same index as deleted, and right by the same index as
        // inserted.
        final ComparisonResult cmp = WordToken.compareTexts(dstr, istr);

        WeightedList left, right;

        for (int i = 0; i < deleted.size(); i++) {
            left = (WeightedList) cmp.getLeft().get(i);
            DocElement del = (DocElement) deleted.get(i);
            del.setLayout(left);
        }

        for (int i = 0; i < inserted.size(); i++) {
            right = (WeightedList) cmp.getRight().get(i);
            DocElement ins = (DocElement) inserted.get(i);
            ins.setLayout(right);
        }

    }

    /**
     * Pairs insertions with deletions in insertion order, mapping each matched insertion to its
     * deletion; the map is empty if either side is empty.
     */
    public Map computeMatches() {

        final Map res = new LinkedHashMap();
        if (inserted.isEmpty() || deleted.isEmpty()) return res;

        // After each match, every entry up to and including the matched one is dropped, so later
        // insertions pair only with later deletions. Example: with deletions A, B, C and the first
        // insertion matching B, only C remains.
        final List changes = new LinkedList(deleted);

        final Set conflictingTargets = new HashSet();
        final Map fallbackReplacements = new LinkedHashMap();

        // Counts note records since the last accepted match. While it is nonzero, isMatchCandidate
        // gets a null map and records no fallbacks.
        int noteWarningCount = 0;

            for (int i = 0; i < inserted.size(); i++) {
                DocElement ins = (DocElement) inserted.get(i);

                if (isIgnorable(ins)) continue;

                if (RangeFilter.isNoteRecord(ins)) noteWarningCount++;
                int index = findBestMatch(ins, changes);
                final DocElement used = (index < 0) ? null : (DocElement) changes.get(index);

                boolean ok = isMatchCandidate(i, index, inserted, changes, (noteWarningCount == 0) ? fallbackReplacements : null);
                if (ok) {
                    conflictingTargets.add(used);
                    conflictingTargets.add(ins);
                    res.put(ins, used);
                    noteWarningCount = 0;

                    for (Iterator p = changes.iterator(); p.hasNext();) {
                        DocElement old = (DocElement) p.next();
                        p.remove();
                        if (old == used) break;
                    }
                }
            }

        // Fallback replacements are added only where no direct match exists for the same element
        if (!fallbackReplacements.isEmpty()) {
            for (Iterator it = fallbackReplacements.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (res.containsKey(e.getKey())) continue;
                res.put(e.getKey(), e.getValue());
            }

        }
        return res;
    }

    /**
     * Decides if the source and target are both relevant and similiar enough to be replacements 
     */
    public static boolean isMatchCandidate(int i, int index, List inserted, List changes, Map fallbackReplacements) {
        if (index < 0) return false;
        DocElement ins = (DocElement) inserted.get(i);
        DocElement used = (DocElement) changes.get(index);
        final ComparisonResult cmp = WordToken.compareTexts(Arrays.asList(new String[] { used.getText() }), Arrays
                .asList(new String[] { ins.getText() }));
        final WeightedList right = (WeightedList) cmp.getRight().get(0);
        final WeightedList left = (WeightedList) cmp.getLeft().get(0);

        // Example: a 10-character deletion against a 20-character insertion gives lenDiff 0.5,
        // inside the accepted band of 0.24 to 4.0.
        final double lenDiff = (double) used.getText().length() / ins.getText().length();
        final double rightRatio = (double) right.totalWeight() / ins.getText().length();
        final double leftRatio = (double) left.totalWeight() / used.getText().length();

        boolean ok;

        // Accepted outright when lenDiff is in that band and the two weight ratios are not both
        // above 0.3. Otherwise a pair is a guessed candidate when both ratios are under 0.8 or one
        // text is a prefix of the other.
        if (!(lenDiff < 0.24) && !(lenDiff > 4.0) && !(rightRatio > 0.3 && leftRatio > 0.3)) {
            ok = true;
        } else if (rightRatio < 0.8 && leftRatio < 0.8 || used.getText().startsWith(ins.getText())
                || ins.getText().startsWith(used.getText())) {
            // Allow a guessed candidate if both sides have only one element
            if (inserted.size() == 1 && changes.size() == 1) {
                ok = true;
            } else {
                // Keeps only the first fallback for an insertion.
                if (fallbackReplacements != null && !fallbackReplacements.containsKey(ins)) {
                    fallbackReplacements.put(ins, used);
                }
                ok = false;
            }
        } else {
            ok = false;
        }

        return ok;
    }

    private boolean allIgnorable(List l) {
        for (Iterator it = l.iterator(); it.hasNext();) {
            DocElement e = (DocElement) it.next();
            if (!isIgnorable(e)) return false;
        }
        return true;
    }

    /**
     * Detect if an element too short to be meaningful.
     */
    private static boolean isIgnorable(DocElement e) {
        if (e.getType() == 40 || e.isBlank()) return true;
        return false;
    }

    /**
     * @param ins the inserted element we are searching in the changes list
     * @param changes the list of deleted elements
     * @return the index of the best matching deleted element to the given but not removed
     *         from the list. In case of ambiguity the first is returned. Ignorable elements
     *         are skipped returning -1 is there are only ignorables in the changes
     */
    public final int findBestMatch(DocElement ins, List changes) {
        WeightedList bestw = null;
        int bestind = -1;

        for (int i = 0; i < changes.size(); i++) {
            final DocElement del = (DocElement) changes.get(i);
            if (isIgnorable(del)) continue;
            final ComparisonResult cmp = WordToken.compareTexts(Arrays.asList(new String[] { del.getText() }), Arrays
                    .asList(new String[] { ins.getText() }));
            final WeightedList w = (WeightedList) cmp.getRight().get(0);
            // The best is replaced only when compareWeight ranks it above the candidate, so with
            // equal weights the earlier index stays.
            if (bestw == null || bestw.compareWeight(w) > 0) {
                bestw = w;
                bestind = i;
            }
        }
        return bestind;
    }
    
    /**
     * @return the number of elements inserted into the list
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the deleted
     */
    public List getDeleted() {
        return deleted;
    }

    /**
     * @return the lements to be added to the list
     */
    public List getInserted() {
        return inserted;
    }

    /**
     * @param info the original change info
     * @param list the original list. It is modified by {@link #applyChanges()}
     * @param ins the list holding the elements to be inserted
     * @param amendmentType the amendment index
     */
    public ChangeSet(DocumentInfo info, Vector list, Vector ins, int amendmentType) {
        deleted = new LinkedList();
        inserted = new LinkedList();
        positions = new LinkedHashMap();
        offset = 0;
        original = list;

        // Example: oldStart 5, amendmentType 0 and deletedLength 2 take list[5] and list[6].
        for (int i = info.oldStart + amendmentType; i < info.oldStart + amendmentType + info.deletedLength; i++) {
            DocElement elementAt = (DocElement) list.get(i);
            deleted.add(elementAt);
        }
        for (int i = 0; i < info.insertedLength; i++) {
            DocElement elementAt = (DocElement) ins.get(info.newStart + i);
            // An element already in list is cloned so the inserted object differs from the one
            // present.
            if (list.contains(elementAt)) {
                elementAt = (DocElement) elementAt.clone();
            }
            // Insertions go where the deletions began, so three of them in the example land at 5,
            // 6 and 7 and push the deleted pair to 8 and 9.
            positions.put(info.oldStart + i + amendmentType, elementAt);
            inserted.add(elementAt);
        }

        offset = info.insertedLength;
    }

    public boolean isSimpleReplacement() {
        if (inserted.size() == 1 && deleted.size() == 1) {
            DocElement del = (DocElement) deleted.get(0);
            DocElement ins = (DocElement) inserted.get(0);
            if (!isIgnorable(del) && !isIgnorable(ins)) {
                final ComparisonResult cmp = WordToken.compareTexts(Arrays.asList(new String[]{del.getText()}),
                        Arrays.asList(new String[]{ins.getText()}));
                // The single pair counts only when the comparison leaves zero weight on both
                // sides.
                return ((WeightedList) cmp.getLeft().get(0)).totalWeight() == 0
                        && ((WeightedList) cmp.getRight().get(0)).totalWeight() == 0;
            }
        }
        return false;
    }

    /**
     * Strips a trailing dot from the first two tokens and lower-cases them. Whichever token passes
     * Placeholder.isNumeric or AppUtil.isEnabled, the first checked first, makes the other the
     * name. Example: "3. fejezet" gives "3" and "fejezet", and if "3" passes the result is
     * CHAPTER; fewer than two tokens give null.
     */
    public static DivisionType parseUnitType(String str) {
        if (str == null || str.length() == 0) return null;

        final String[] parts = str.split("\\s+", 3);

        if (parts.length < 2) return null;

        final String first = normalizeToken(parts[0]);
        final String second = normalizeToken(parts[1]);

        return Placeholder.isNumeric(first) || AppUtil.isEnabled(first) ? DivisionType.fromName(second) : Placeholder
                .isNumeric(second) || AppUtil.isEnabled(second) ? DivisionType.fromName(first) : null;
    }

    private static String normalizeToken(String str) {
        if (str == null || str.length() == 0) return str;
        if (str.charAt(str.length() - 1) == '.') str = str.substring(0, str.length() - 1);
        return str.toLowerCase();
    }

}
