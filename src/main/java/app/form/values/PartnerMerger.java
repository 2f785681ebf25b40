/*
 * Extracts partner records from the filled nodes of a form document and merges duplicates. The
 * partner field pattern is looked up by the document's target namespace. The nodes are grouped by
 * page, and the pattern's field groups on each page become partners with id 0 and their page
 * number. Pairs that agree on enough compared fields with no conflicts are then folded together,
 * the earlier partner taking in the later one. The result is read through getPartners.
 */
package app.form.values;

import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.form.schema.TemplateCatalog;
import app.form.selector.FieldMap;
import app.form.selector.GroupCollector;
import app.form.values.format.FieldFormat;
import app.form.values.xml.PatternFieldGroup;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class PartnerMerger {
    /**
     * Number of keys whose values must agree, exactly or ignoring punctuation, before two partners
     * are merged.
     */
    private static final int MIN_MATCH_COUNT = 3;
    /**
     * Matches one whitespace or one ASCII punctuation character; both are removed before a lenient
     * comparison.
     */
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[\\s\\p{Punct}]");

    /**
     * Filled in ascending page order and then in group order. Every partner has id 0.
     */
    private final List partners = new ArrayList();

    //--- construction

    public PartnerMerger(final XmlDocument rootDoc, List sortedNodes) {
        String namespaceUri = rootDoc.getPrimaryNode().getSchema().getTargetNamespace().getURI();
        PatternFieldGroup partnerPattern =
            TemplateCatalog.getInstance().getPartnerInfo().findGroup(namespaceUri);
        // A template without partner info yields an empty list.
        if (partnerPattern == null)
            return; // no partner info configured for this template

        addPartners(sortedNodes, partnerPattern);

        if (partners.size() > 0)
            mergeDuplicates();
    }

    //--- internals

    private void addPartners(List nodes, PatternFieldGroup partnerPattern) {
        // group nodes by page for evaluation
        Map nodesByPage = new TreeMap();
        // TreeMap keys keep the pages in ascending order. Nodes with a negative page number take
        // no part.
        for (Object obj : nodes) {
            FormNode node = (FormNode) obj;
            if (node.getPageNumber() < 0)
                continue;
            List list = (List) nodesByPage.get(node.getPageNumber());
            if (list == null) {
                list = new ArrayList();
                nodesByPage.put(node.getPageNumber(), list);
            }
            list.add(node);
        }

        // find groups on each page and add them as partners
        for (Map.Entry entry : (Set<Map.Entry>) nodesByPage.entrySet()) {
            // A failure on one page is logged and the other pages still run; partners added from
            // that page before the failure remain.
            try {
                List pageNodes = (List) entry.getValue();
                int pageIndex = (Integer) entry.getKey();
                List groups = GroupCollector.collect(pageNodes, pageIndex, partnerPattern);

                for (FieldMap group : (List<FieldMap>) groups) {
                    // Only the three known type names become partners; any other group is logged
                    // and skipped.
                    if (!PartnerConstants.PERSON_TYPE.equals(group.getName())
                        && !PartnerConstants.LEGAL_REPRESENTATIVE_TYPE.equals(group.getName())
                        && !PartnerConstants.COMPANY_TYPE.equals(group.getName())) {
                        AppUtils.logInfo("Unknown partner type: " + group.getName());
                        continue;
                    }
                    Map properties = new HashMap();
                    for (Map.Entry groupEntry : (Set<Map.Entry>) group.getEntries().entrySet()) {
                        // foreign (f_ prefixed) keys are stored under their plain key
                        String key = (String) groupEntry.getKey();
                        // Index keys are group bookkeeping, not attributes.
                        if (FieldMap.isIndexKey(key))
                            continue;
                        // Foreign and domestic fields end up under the same key. If both are
                        // present, whichever comes later in the entry iteration wins.
                        key = PartnerUtils.stripForeignPrefix(key);
                        // A missing normalized value becomes "" and then null after trimming, so
                        // empty fields are never stored.
                        String value = FieldFormat.parse(
                            key, StringUtils.defaultString(((FormNode) groupEntry.getValue()).getNormalizedValue(), ""));
                        value = StringUtils.trimToNull(value);
                        if (value == null)
                            continue;
                        properties.put(key, value);
                    }
                    String fullName = (String) properties.get(PartnerConstants.FULL_NAME_KEY);
                    // Groups without a full name are dropped, because the name is the partner's
                    // required identity.
                    if (fullName == null) {
                        continue;
                    }
                    // Stored as a string, for example "3", like every other attribute value.
                    properties.put(PartnerConstants.PAGE_KEY, ((Integer) entry.getKey()).toString());
                    partners.add(
                        new Partner(0, group.getName(), fullName, properties));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Builds a page-ordered map from page number to the nodes on that page, skipping negative page
     * numbers; it is the same grouping as in addPartners.
     */
    private static Map groupByPage(List nodes) {
        Map nodesByPage = new TreeMap();
        for (Object obj : nodes) {
            FormNode node = (FormNode) obj;
            if (node.getPageNumber() < 0)
                continue;
            List pageNodes = (List) nodesByPage.get(node.getPageNumber());
            if (pageNodes == null) {
                pageNodes = new ArrayList();
                nodesByPage.put(node.getPageNumber(), pageNodes);
            }
            pageNodes.add(node);
        }
        return nodesByPage;
    }

    /**
     * Every pair is compared. A later partner that matches is folded into the earlier one and
     * removed. The index j is then decremented so the element that shifted into its slot is still
     * examined. The map of earlier is rebuilt on each pass, so later comparisons use the merged
     * attributes.
     */
    private void mergeDuplicates() {
        // For a single partner the bound is 0 and nothing runs.
        for (int i = 0; i < partners.size() - 1; i++) {
            Partner earlier = (Partner) partners.get(i);
            for (int j = i + 1; j < partners.size(); j++) {
                Partner later = (Partner) partners.get(j);
                Map earlierMap = earlier.toMap();
                Map laterMap = later.toMap();
                Map mergedMap = tryMergeFields(earlierMap, laterMap, MIN_MATCH_COUNT);
                if (mergedMap != null) {
                    earlier.setAttributes(mergedMap);
                    partners.remove(j);
                    --j;
                }
            }
        }
    }

    /**
     * Returns the merged attributes, or null when the maps conflict or agree on too few keys.
     * Every key from either map is visited, with values trimmed. The first map's value is kept
     * unless only the second has one. Keys starting with a non-letter, such as "$page", are never
     * compared, so different pages do not block a merge. For example, fullname "Kiss Anna",
     * birthDate "1980.01.02" and motherName "Nagy Éva" equal in both maps give 3 matches and a
     * merge, and one differing taxId returns null.
     */
    private static Map tryMergeFields(Map firstMap, Map secondMap, int neededMatches) {
        if (firstMap == null || secondMap == null)
            return null;
        int matchCount = 0;
        Map mergedMap = new HashMap();

        Set keys = new HashSet(firstMap.keySet());
        keys.addAll(secondMap.keySet());
        for (Object obj : keys) {
            String key = (String) obj;
            String firstValue = StringUtils.trimToNull((String) firstMap.get(key));
            String secondValue = StringUtils.trimToNull((String) secondMap.get(key));
            if (firstValue == null && secondValue == null) {
                // skip null fields
            } else if (firstValue != null) {
                // take first not-empty value
                mergedMap.put(key, firstValue);
                if (secondValue != null) {
                    if (PartnerUtils.startsWithNonLetter(key)) {
                        // fields whose key does not start with a letter are not compared
                    } else {
                        // both values are present try to match them
                        if (firstValue.equals(secondValue))
                            matchCount++;
                        else if (equalsIgnoringPunctuation(firstValue, secondValue)) {
                            // Example: "12345678" against "1234-5678" counts as a match, and the
                            // longer "1234-5678" is kept.
                            matchCount++;
                            // keep the longer value
                            if (secondValue.length() > firstValue.length())
                                mergedMap.put(key, secondValue);
                        } else
                            return null; // not equal values don't merge
                    }
                }
            } else {
                mergedMap.put(key, secondValue);
            }
        }
        // Keys present on only one side add attributes but do not count toward the needed matches.
        if (matchCount < neededMatches)
            return null;
        return mergedMap;
    }

    private static boolean equalsIgnoringPunctuation(String value1, String value2) {
        // Removes all whitespace and punctuation, so "Fő u. 1." and "Fő u 1" compare equal.
        String s1 = PUNCTUATION_PATTERN.matcher(value1).replaceAll("");
        String s2 = PUNCTUATION_PATTERN.matcher(value2).replaceAll("");
        return s1.equals(s2);
    }

    public final List getPartners() {
        // The internal list itself is returned, so changes by the caller affect this merger.
        return partners;
    }
}
