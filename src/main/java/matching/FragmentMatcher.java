/*
 * Static helpers over lists of DocElement fragments: filtering by date coverage or dirty flag,
 * turning dates into short boundaries through CompanyRecord.expandToShorts, and assigning levels.
 * renumber walks the fragments in order. It uses mergeInto on a shared list of open structural and
 * record elements to decide whether a fragment reuses an earlier level or takes the next number.
 */
package matching;

import app.RangeFilter;
import app.ShortRange;
import app.search.CompanyRecord;

import base.DocElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FragmentMatcher {

    private static int maxValue = 32767;

    private static void selectCovering(List fragments, List result, short date) {
        result.clear();
        for (Iterator iter = fragments.iterator(); iter.hasNext();) {
            DocElement fr = (DocElement) iter.next();
            if (covers(fr, date)) result.add(fr);
        }
    }

    private static void selectMarked(List fragments, List result) {
        result.clear();
        for (Iterator iter = fragments.iterator(); iter.hasNext();) {
            DocElement fr = (DocElement) iter.next();
            if (fr.isDirty()) result.add(fr);
        }
    }

    private static boolean anyMarked(List fragments) {
        for (Iterator iter = fragments.iterator(); iter.hasNext();) {
            DocElement fr = (DocElement) iter.next();
            if (fr.isDirty()) return true;
        }
        return false;
    }

    public static short[] toRanges(List fragments) {
        final List epochs = new ArrayList(fragments.size());
        for (Iterator iter = fragments.iterator(); iter.hasNext();) {
            DocElement fr = (DocElement) iter.next();
            short start = fr.getStartDate();
            short end = fr.getEndDate();
            // A start after the end is treated as open-ended, with 32767 as the end.
            if (start > end) end = 32767;
            epochs.add(new ShortRange(start, end));
        }
        return CompanyRecord.expandToShorts(epochs);
    }

    private static boolean covers(DocElement frag, short date) {
        final boolean started = frag.getStartDate() <= date;
        final boolean notEnded = date <= frag.getEndDate();
        // Inclusive at both dates, and fragments of type 55 never cover.
        return started && notEnded && frag.getType() != 55;
    }

    private static void renumber(List fragments) {
        List seen = new ArrayList();

        short number = 1;
        for (Iterator iter = fragments.iterator(); iter.hasNext();) {
            DocElement fr = (DocElement) iter.next();
            fr.setLevel((short) 32767);
            DocElement merger = mergeInto(seen, fr);
            if (merger != null) {
                // A merged fragment reuses the replaced element's level, and numbering resumes
                // after it. Example: two successive fragments of one record type other than 34
                // both get level 1.
                number = merger.getLevel();
                fr.setLevel(number);
                number++;
            } else {
                fr.setLevel(number);
                byte type = fr.getType();
                if (type == 34) fr.setLevel((short) 2);
                if (RangeFilter.isRecordType(type) || type != 16 && RangeFilter.isStructuralType(type, false)) number++;
            }
        }
    }

    /**
     * Treats seen as a stack. It finds the first element of the same type, or for structural types
     * the first record type, and removes it and everything after it. It then pushes fr if fr is
     * structural or a record, and returns the match or null. Type 19 instead keeps only the first
     * element and pushes fr with level 2.
     */
    public static DocElement mergeInto(List seen, DocElement fr) {
        final byte type = fr.getType();
        int max = seen.size();
        int i = 0;
        boolean found = false;
        DocElement result = null;
        byte visitedType = 0;
        if (type == 19) {
            if (seen.size() > 0) {
                DocElement l = (DocElement) seen.get(0);
                seen.clear();
                seen.add(l);
            }
            seen.add(fr);
            fr.setLevel((short) 2);
            return fr;
        }

        boolean typeIsGroup = RangeFilter.isStructuralType(type, false);
        for (i = 0; i < max; i++) {
            if (!found) {
                result = (DocElement) seen.get(i);
                visitedType = result.getType();
            }

            if (visitedType == type) found = true;
            else if (typeIsGroup) {
                if (RangeFilter.isRecordType(visitedType)) found = true;
            }

            // Once found is set it stays true, so every later element is removed too.
            if (found) {
                seen.remove(i);
                i--;
                max--;
            } else {
                result = null;
                visitedType = (byte) 0;
            }
        }
        if (typeIsGroup || RangeFilter.isRecordType(type)) seen.add(fr);
        return result;
    }
}
