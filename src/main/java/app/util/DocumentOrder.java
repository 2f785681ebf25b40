/*
 * Stores order settings in a two-level map: type, then issuer, then GroupingOptions. Settings with
 * no issuer sit under the Integer.MAX_VALUE key. Every addOrder overload passes through to the
 * four-argument form, which writes one shared GroupingOptions per call into each listed type and
 * issuer and records the highest flags value seen. findOrder reads the map back for one type and a
 * set of issuers, falling back to the no-issuer entry. toXml regroups the entries by flags value
 * and then by type, and writes one element per pair in ascending order of both.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tipusonkent es kiadonkent tarolja a dokumentumok sorrend-beallitasait.
 */
public final class DocumentOrder {

    private static final boolean debug = false;

    // kiado nelkuli bejegyzes kulcsa
    private static final Integer NO_ISSUER = Integer.MAX_VALUE;
    /**
     * Keys are boxed type ints; each value is a HashMap from a boxed issuer int, or NO_ISSUER, to
     * GroupingOptions.
     */
    private Map entries = new HashMap();
    /**
     * Holds the largest flags passed to addOrder. It starts at 0, so negative flags never change
     * it, and it never shrinks because entries are never removed here.
     */
    private int maxIndex = 0;

    public final void addOrder(int type, int flags) {
        addOrder(new int[]{type}, null, flags, null);
    }

    public final void addOrder(int type, int flags, GroupBy[] groupBy) {
        addOrder(new int[]{type}, null, flags, groupBy);
    }

    public final void addOrder(int type, int[] issuers, int flags) {
        addOrder(new int[]{type}, issuers, flags, null);
    }

    public final void addOrder(int type, int[] issuers, int flags, GroupBy[] groupBy) {
        addOrder(new int[]{type}, issuers, flags, groupBy);
    }

    public final void addOrder(int[] types, int[] issuers, int flags) {
        addOrder(types, issuers, flags, null);
    }

    /**
     * @param types   a tipusok
     * @param issuers a kiadok; null vagy ures eseten a kiado nelkuli bejegyzes
     * @param flags   sorrend-index
     * @param groupBy csoportositas
     */
    public final void addOrder(int[] types, int[] issuers,
            int flags, GroupBy[] groupBy) {
        if (types == null) {
            // null eseten nem csinal semmit
            return;
        }
        for (int j = 0; j < types.length; j++) {
            // 1. szint: tipus
            Map byIssuer = (Map) entries.get(types[j]);
            // The inner map for a type is created on its first use and then shared by all later
            // calls for that type.
            if (byIssuer == null) {
                byIssuer = new HashMap();
                entries.put(types[j], byIssuer);
            }
            // 2. szint: kiado
            GroupingOptions vals = new GroupingOptions(flags, groupBy);

            // Without issuers, the no-issuer entry is overwritten unconditionally, so the last
            // call wins; the issuer branch below keeps the lower flags instead.
            if (issuers == null || issuers.length == 0) {
                byIssuer.put(NO_ISSUER, vals);
            } else {
                // a kisebb index marad meg
                for (int i = 0; i < issuers.length; i++) {
                    GroupingOptions existing = (GroupingOptions) byIssuer.get(issuers[i]);
                    // An existing entry stays when its flags are less than or equal to the new
                    // flags. For example, if issuer 5 holds flags 2, a later call with flags 3
                    // leaves it and a call with flags 1 replaces it. Ties keep the earlier entry.
                    if (existing == null || existing.getFlags() > flags) {
                        byIssuer.put(issuers[i], vals);
                    }
                }
            }

            // This is evaluated once per type with the same flags, so the outcome equals a single
            // comparison.
            maxIndex = Math.max(maxIndex, flags);
        }
    }

    /**
     * A kiadok kozul egyezo bejegyzeseket a pickLower valasztja ki; egyezes
     * hianyaban a tipus kiado nelkuli bejegyzese.
     *
     * @param type    tipus
     * @param issuers kiadok, lehet null
     * @return a talalt beallitas, vagy null
     */
    public final GroupingOptions findOrder(int type, short[] issuers) {
        // The int type is autoboxed to Integer, which matches the keys that addOrder stored.
        Map byIssuer = (Map) entries.get(type);
        GroupingOptions ret = null;
        if (byIssuer != null) {
            if (null != issuers) {
                for (short issuer : issuers) {
                    // The short is widened to int before boxing because the keys are Integers; a
                    // boxed Short would never equal them.
                    GroupingOptions options = (GroupingOptions) byIssuer.get((int)issuer);
                    if (options != null) {
                        // Each matching issuer's options are combined with the previous pick
                        // through pickLower, starting from null.
                        ret = options.pickLower(ret);
                    }
                }
            }
            // The no-issuer entry is used only when no issuer matched, including when issuers is
            // null or empty. A type with no entries at all yields null.
            if (ret == null) {
                ret = (GroupingOptions) byIssuer.get(NO_ISSUER);
            }
        }
        return ret;
    }

    public final int getMaxIndex() {
        return maxIndex;
    }

    /**
     * A tarolt sorrendeket XML-kent irja ki, index es tipus szerint rendezve.
     *
     * @return
     */
    public final String toXml() {

        final StringBuilder buff = new StringBuilder();
        buff.append("<document_order>");
        // idx -> type -> issuers
        Map map = new TreeMap();
        for (Iterator iter = entries.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            Map combs = ((Map) entry.getValue());

            for (Iterator iterator = combs.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry element = (Map.Entry) iterator.next();

                GroupingOptions vals = (GroupingOptions) element.getValue();

                // The outer TreeMap is keyed by flags and the inner one by type, so the output is
                // ordered by idx first and then by type.
                Map byOrders = (Map) map.get(vals.getFlags());
                if (byOrders == null) {
                    byOrders = new TreeMap();
                    map.put(vals.getFlags(), byOrders);
                }
                List byTypes = (List) byOrders.get(entry.getKey());
                if (byTypes == null) {
                    byTypes = new ArrayList();
                    byOrders.put(entry.getKey(), byTypes);
                }
                // Each issuer key of the type that has this flags value is collected into one
                // list.
                byTypes.add(element.getKey());
            }
        }

        // most order-types alapjan irom ki
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            for (Iterator iterator = ((Map) entry.getValue()).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry element = (Map.Entry) iterator.next();
                // Sorting puts NO_ISSUER, the Integer.MAX_VALUE key, after every real issuer.
                Collections.sort((List) element.getValue());
                buff.append("\n\t").
                        append("<d").
                        append(" types=\"");

                buff.append(element.getKey());
                buff.append("\"");

                StringBuilder strIssuers = new StringBuilder();
                GroupingOptions gr = null;
                String genOrd = null;
                // The type's issuer map is copied into a TreeMap only for lookups by issuer key.
                Map issuerMap = new TreeMap((Map) entries.get(element.getKey()));

                for (Iterator issuerIterator = ((List) element.getValue()).iterator(); issuerIterator.hasNext();) {
                    Integer issuer = (Integer) issuerIterator.next();

                    GroupingOptions options = (GroupingOptions) issuerMap.get(issuer);
                    // genOrd and gr are taken only from the first issuer in sorted order. For
                    // example, type 7 with issuers 3 and none, both with flags 1, gives types="7"
                    // issuers="3 WITHOUT_ISSUER" idx="1".
                    if (genOrd == null) {
                        genOrd = options.includesIssuer() && options.includesYear() ? "BY_ISSUER_YEAR" : options.includesYear() ? "BY_YEAR" : options.includesIssuer() ? "BY_ISSUER" : "UNORDERED";
                    }
                    if (gr == null) {
                        gr = options;
                    }
                    // a kiado nelkuli kulcs azonossag alapjan ismerheto fel
                    if (issuer == NO_ISSUER) {
                        strIssuers.append("WITHOUT_ISSUER ");
                    } else {
                        strIssuers.append(issuer).append(" ");
                    }
                }
                if (strIssuers.length() > 0) {
                    buff.append(" issuers=\"");
                    // Appending up to length minus one drops the trailing space after the last
                    // issuer.
                    buff.append(strIssuers, 0, strIssuers.length() - 1);
                    buff.append("\"");
                }

                buff.append(" idx=\"");
                buff.append(gr.getFlags());
                buff.append("\"");
                // The order attribute is omitted when neither issuer nor year grouping is set.
                if (!"UNORDERED".equals(genOrd)) {
                    buff.
                            append(" order=\"");
                    buff.append(genOrd);
                    buff.append("\"");
                }
                buff.append("/>");
            }
        }

        buff.append("</document_order>");
        return buff.toString();
    }

    /**
     * These are ready-made groupBy arguments for the addOrder overloads.
     */
    public static final GroupBy[] ISSUER_KEYS = new GroupBy[]{GroupBy.ISSUER};
    public static final GroupBy[] YEAR_KEYS = new GroupBy[]{GroupBy.YEAR};
    public static final GroupBy[] ISSUER_YEAR_KEYS = new GroupBy[]{GroupBy.ISSUER, GroupBy.YEAR};
}
