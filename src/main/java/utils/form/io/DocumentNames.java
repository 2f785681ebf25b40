/*
 * Builds a file name for a filled-in form from its company-name and registration-number fields.
 * Top-level nodes with a negative page number are dropped first. findMatches then walks the rest,
 * descending into nodes of type 50, and groups under NAME or REGNUM every node that carries an
 * annotation equal to one of the listed schema paths. The first node with a non-empty value under
 * each key supplies the text, which is sanitized and given a date and time suffix. When neither
 * key yields text, the name falls back to "FNY" and a date string.
 */
package utils.form.io;

import app.DateCodes;
import app.form.model.FormNode;
import app.form.ref.SchemaNode;
import app.util.AppUtils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dokumentum fájlnevének előállítása a kitöltött név és cégjegyzékszám
 * mezőkből.
 */

public final class DocumentNames {

    /**
     * Compared against SchemaNode.toString of each node annotation, so the text must match
     * exactly.
     */
    private static final String[] regNumFields = {
            "Nyomtatvány::VáltozásbejegyzésiKérelem::Adatlap::Cégjegyzékszám"
    };

    private static final String[] nameFields = {
            "Nyomtatvány::VáltozásbejegyzésiKérelem::Adatlap::Név",
            "Nyomtatvány::CégbejegyzésiKérelem::Adatlap::KérelmezőAdatai::Név",
            "Nyomtatvány::CégbejegyzésiKérelem::ÁltalánosAdatok::Cégnév::Alrovat::Név"
    };

    private static final Set regNumKeywords = new HashSet();

    private static final Set nameKeywords = new HashSet();

    private static final String nameKey = "NAME";

    private static final String regNumKey = "REGNUM";

    private static final String separator = "_";

    static {

        for (String k : regNumFields) regNumKeywords.add(k);
        for (String k : nameFields) nameKeywords.add(k);
    }

    /**
     * Fájlnév: a név első hat karaktere és a cégjegyzékszám, majd a
     * dátum és időpont; ha egyik sincs kitöltve, "FNY" és a dátumkód.
     *
     * @param              formTree az űrlap elemei
     * @return             a fájlnév
     */
    public static String buildFileName(final List formTree) {

        // Only the top level is filtered by page number; children of group nodes are searched
        // whatever their page.
        final List brief = new ArrayList(formTree.size());
        for (FormNode fn : (List<FormNode>) formTree) {
            if (fn.getPageNumber() < 0) continue;
            brief.add(fn);
        }

        String fileName = null;
        final Map keywordSets = new HashMap();
        keywordSets.put(nameKey, nameKeywords);
        keywordSets.put(regNumKey, regNumKeywords);
        Map matches = null;

        if ((matches = findMatches(brief, keywordSets)) != null) {

            FormNode fnCegj = firstValidItem((List) matches.get(regNumKey));
            FormNode fnNev = firstValidItem((List) matches.get(nameKey));

            String regNum = fnCegj == null ? null : fnCegj.getValue();
            String entityName = fnNev == null ? null : fnNev.getValue();
            StringBuilder sb = new StringBuilder();

            if (entityName != null && entityName.length() > 0) {

                // Example: name "Alfa Kereskedelmi" and number "01-09-123456" give "Alfa
                // K_01-09-123456". With only the number filled in, the result is just
                // "01-09-123456".
                sb.append(entityName.substring(0, Math.min(entityName.length(), 6)));
            }
            if (regNum != null && regNum.length() > 0) {
                if (sb.length() > 0) sb.append(separator);
                sb.append(regNum);
            }

            if (sb.length() > 0) fileName = sb.toString();
        }

        if (fileName != null) {

            StringBuffer sb = new StringBuffer();
            // The suffix is the local date and time as yyMMdd_HHmm, joined to the name by an
            // underscore.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm");
            sb = sdf.format(new Date(), sb, new FieldPosition(0));
            // Only the name part is sanitized, after truncation; each replaced character becomes
            // one space, so the length is unchanged.
            return sanitize(fileName) + "_" + sb.toString();

        } else {

            return "FNY" + DateCodes.nowString(false);
        }
    }

    /**
     * A név első hat karaktere és a cégjegyzékszám, vagy null.
     *
     * @param              formTree az űrlap elemei
     * @return             a rövid név
     */
    private static String buildShortName(final List formTree) {

        // Same selection as buildFileName, but returns the raw text without sanitizing or a time
        // suffix, and null when both fields are empty.
        final List brief = new ArrayList(formTree.size());
        for (FormNode fn : (List<FormNode>) formTree) {
            if (fn.getPageNumber() < 0) continue;
            brief.add(fn);
        }

        final Map keywordSets = new HashMap();
        keywordSets.put(nameKey, nameKeywords);
        keywordSets.put(regNumKey, regNumKeywords);
        Map matches = null;

        if ((matches = findMatches(brief, keywordSets)) != null) {

            FormNode fnCegj = firstValidItem((List) matches.get(regNumKey));
            FormNode fnNev = firstValidItem((List) matches.get(nameKey));

            String regNum = fnCegj == null ? null : fnCegj.getValue();
            String entityName = fnNev == null ? null : fnNev.getValue();
            StringBuilder sb = new StringBuilder();

            if (entityName != null && entityName.length() > 0) {

                sb.append(entityName.substring(0, Math.min(entityName.length(), 6)));
            }
            if (regNum != null && regNum.length() > 0) {
                if (sb.length() > 0) sb.append(separator);
                sb.append(regNum);
            }

            if (sb.length() > 0) {

                return sb.toString();
            }
        }

        return null;
    }

    /**
     * Az első elem, amelynek van értéke.
     */
    private static FormNode firstValidItem(final List list) {

        // A null list yields null; null nodes and nodes with a null or empty value are skipped.
        if (list == null) return null;
        for (FormNode fn : (List<FormNode>) list) {
            if (fn != null && !AppUtils.isNullOrEmpty(fn.getValue())) {
                return fn;
            }
        }
        return null;
    }

    /**
     * A kulcsszókészletekhez illeszkedő elemek, kulcsonként listában;
     * a csoportokat rekurzívan bejárja.
     */
    private static Map findMatches(final List list,
                                   final Map acc) {

        // Returns null when no node in the tree matches, and buildFileName then falls back to the
        // FNY name.
        Map merge = null;

        for (FormNode fn : (List<FormNode>) list) {

            if (fn.getNodeType() == 50) {

                merge = mergeMatches(merge, findMatches(fn.getChildren(), acc));

            } else {

                Map layer = merge;
                FormNode node = fn;
                Map n = findMatchesFor(node, acc);
                merge = mergeMatches(layer, n);
            }
        }

        return merge;
    }

    /**
     * A második térkép listáinak hozzáfűzése az elsőhöz.
     */
    private static Map mergeMatches(final Map base, final Map addendum) {

        // Mutates and returns base by appending addendum's lists to it. When either map is null
        // the other is returned as is.
        if (base == null) return addendum;
        if (addendum == null) return base;

        for (Map.Entry e : (Set<Map.Entry>) addendum.entrySet()) {
            List accList = null;
            if ((accList = (List) base.get(e.getKey())) != null) {
                accList.addAll((Collection) e.getValue());
            } else {
                base.put(e.getKey(), e.getValue());
            }
        }

        return base;
    }

    /**
     * Egy elem illeszkedése a kulcsszókészletekre.
     */
    private static Map findMatchesFor(final FormNode fn,
                                      final Map keywordSets) {

        Map map = null;

        // A node is added once for each annotation that matches, so it can appear more than once
        // in the same list.
        if (fn.getAnnotations() != null) {

            for (SchemaNode sn : (List<SchemaNode>) fn.getAnnotations()) {

                for (Map.Entry e : (Set<Map.Entry>) keywordSets.entrySet()) {
                    if (((Set) e.getValue()).contains(sn.toString())) {
                        if (map == null) map = new HashMap();
                        List matches = null;
                        if ((matches = (List) map.get(e.getKey())) == null) {
                            matches = new LinkedList();
                            map.put(e.getKey(), matches);
                        }
                        matches.add(fn);
                    }
                }
            }
        }

        return map;
    }

    /**
     * A fájlnévben nem használható karakterek cseréje szóközre.
     */
    private static String sanitize(final String s) {

        // Replaces the double quote, *, /, :, <, >, ?, backslash, +, comma, period, semicolon,
        // square brackets and newline with a space each.
        return s.replaceAll("[\\\"*/:<>?\\\\+,.;\\[\\]\n]", " ");
    }
}
