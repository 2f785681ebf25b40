package app;

import app.search.CompanyRecord;
import app.util.Tree;
import app.util.KeyedTreeNode;

import base.DocElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import matching.FragmentMatcher;

/**
 * Row hierarchy.
 *
 * Holds a {@link Tree} per date level, built from a list of
 * {@link DocElement} rows by {@link #fromRows(List)} (using
 * {@link FragmentMatcher}), and optionally a map of equivalent rows.
 */
public final class RowHierarchy {

    /**
     * Maps each date to its Tree. Built from rows it is a TreeMap in ascending date order;
     * for a unit fragment it holds one entry keyed by maxLevel.
     */
    private Map mLevels;
    /**
     * Keys and list entries are Short row codes. Every row of one group maps to the same list
     * instance. For a unit fragment this map is null.
     */
    private Map /* <Short, List<Short>> */ mEquivalentRows;

    private static final String kParagraphPrefix = "Paragraph/";
    private static final String kRootKey = "LEV0";

    private RowHierarchy(Map aLevels, Map aEquivalentRows) {
        mLevels = aLevels;
        mEquivalentRows = aEquivalentRows;
    }

    private Map getEquivalentRows() {
        return mEquivalentRows;
    }

    public final Map getLevels() {
        return mLevels;
    }

    /**
     * Without equivalence the map of equivalent rows is empty, not null.
     */
    public static RowHierarchy fromRows(List xRows) {
        return build(xRows, false);
    }

    private static RowHierarchy buildWithEquivalence(List xRows) {
        return build(xRows, true);
    }

    /**
     * Each row is linked into the tree of every expanded date inside its range, so one row can
     * appear in several trees at different depths.
     */
    private static RowHierarchy build(List xRows, boolean addEquivalence) {
        List ranges = new ArrayList(xRows.size());
        for (DocElement doc: (List<DocElement>)xRows) {
            short startDate = doc.getStartDate();
            short endDate = doc.getEndDate();
            if (startDate > endDate) {
                // Inverted range: treat the row as open-ended
                endDate = Short.MAX_VALUE;
            }
            ranges.add(new ShortRange(startDate, endDate));
        }
        short[] dates;
        // A null expansion yields an empty hierarchy with empty maps rather than null ones.
        if ((dates = CompanyRecord.expandToShorts(ranges)) == null) {
            return new RowHierarchy(new TreeMap(), new HashMap());
        }

        Map levelStates = new HashMap(dates.length, 1f);
        // Insertion order decides which group is handled last. A row that falls into groups for
        // several dates keeps the list of the last group, because put replaces the earlier entry.
        Map<String, Set<DocElement>> kHashes = new LinkedHashMap(xRows.size(), 1f);

        for (short date: dates) {
            // Each LevelState allocates a short array of 32767 entries (about 64 KB), so memory
            // grows with the number of distinct dates.
            levelStates.put(date, new LevelState(xRows.size()));
        }

        for (DocElement doc: (List<DocElement>) xRows) {

            byte docType = doc.getType();
            int docCode = doc.getSszCode();

            // Closing types other than 16 also open a deeper level for the rows that follow.
            boolean isOpening = RangeFilter.isRecordType(docType)
                    || docType != 16 && RangeFilter.isStructuralType(docType, false);

            // Rows of types 37, 38 and 39, and rows whose text is a single space, never enter an
            // equivalence group.
            boolean isCalculated = addEquivalence
                    && docType != 39 && docType != 38 && docType != 37
                    && !" ".equals(doc.getText());

            // Get all levels to which this row is contributing
            Collection rowLevelsKeys = collectKeysInRange(doc, dates);

            for (Iterator dateIt = rowLevelsKeys.iterator(); dateIt.hasNext();) {

                LevelState level = (LevelState)levelStates.get(((Short) dateIt.next()).shortValue());
                Stack levelStack = level.getStack();
                Tree levelCursorNode = level.getTree();
                KeyedTreeNode lastTreeNode = level.getCursor();

                short[] levelsByRow = level.getRowLevels();

                AtomicInteger levelIndex = level.getNextLevel();
                AtomicInteger lastLev = level.getLastLevel();

                // Each date passes its own stack, so a row may find a different parent, and so a
                // different level, in each date tree.
                DocElement matchedParentDoc = FragmentMatcher.mergeInto(levelStack, doc);

                if (docType == 19) {
                    // rows of type 19 are placed on level 2
                    levelsByRow[docCode] = 2;
                }

                short rowLevel;

                // in which branch level should this doc be shown
                if (matchedParentDoc != null) {
                    // the row continues a matched parent row
                    short parentLevel = levelsByRow[matchedParentDoc.getSszCode()];
                    // The row keeps its parent's level and unmatched rows after it go one deeper.
                    // For a parent on level 3, this row is stored at 3 and the next unmatched row
                    // at 4.
                    levelIndex.set(parentLevel);
                    // child of parent: + 1
                    levelIndex.incrementAndGet();
                    rowLevel = parentLevel;
                } else {
                    // not child of parent
                    rowLevel = (short) levelIndex.intValue();
                    // Type 34 is pinned to level 2 without moving the next-level counter.
                    if (docType == 34) {
                        rowLevel = 2;
                    }
                    // The opener itself takes the current level; only the rows after it are
                    // indented.
                    if (isOpening) {
                        // if so increase the indentation level
                        levelIndex.incrementAndGet();
                    }
                }

                // real level of this DocElement
                levelsByRow[docCode] = rowLevel;

                // climb up from the last node according to the level difference
                int diff = lastLev.intValue() - rowLevel;
                // The loop climbs diff + 1 steps and stops at the root. Last row on 3 and new row
                // on 3 gives one step (sibling); new row on 4 gives none (child); last on 4 and
                // new on 2 gives three steps.
                int i = 0;
                while ((i <= diff) && (lastTreeNode.getParent() != null)) {
                    lastTreeNode = lastTreeNode.getParent();
                    i++;
                }
                lastLev.lazySet(rowLevel);

                // Link the new DocElement to the tree
                KeyedTreeNode currentNode = new KeyedTreeNode(levelCursorNode, lastTreeNode, docCode, doc);
                // set current node as last node
                level.setCursor(currentNode);

                // store to build up the equivalence Map if requested
                if (isCalculated) {
                    // Rows from different dates share a key when the type and upper-cased text of
                    // every node up to the root, or to the nearest special paragraph, agree.
                    final String kHash = pathKey(currentNode).toString();
                    Set<DocElement> equivalents = kHashes.get(kHash);
                    if (equivalents == null) {
                        equivalents = new LinkedHashSet();
                        kHashes.put(kHash, equivalents);
                    }
                    equivalents.add(doc);
                }
            }
        }

        // Always created, so callers of build never see a null map.
        final Map equivalentRows = new HashMap(kHashes.size());
        if (addEquivalence) {
            for (Map.Entry<String, Set<DocElement>> mapEntry : kHashes.entrySet())
            {
                // The key ends with this row's upper-cased text, so this skips rows whose text
                // ends with '-'. An empty text leaves '|' last and is kept.
                if (mapEntry.getValue().size() == 1
                        || mapEntry.getKey().charAt(mapEntry.getKey().length() - 1) == '-') {
                    continue;
                }
                // group DocElements for hash
                Map grouped = groupContiguous(mapEntry.getValue());
                // looking for equivalent SizeIntervals
                for (Map.Entry entry :(Set<Map.Entry<ShortRange, LinkedList<DocElement>>>) grouped.entrySet())
                {
                    // equivalent dates found
                    if (((List) entry.getValue()).size() > 1) {
                        // Only rows whose date ranges join end to end land in one group; equal
                        // keys on separated ranges stay apart.
                        List tempEquivalentSet = new ArrayList();
                        for (DocElement de :(List<DocElement>) entry.getValue()) {
                            // put in sub relation a row
                            tempEquivalentSet.add(Short.valueOf((short)de.getSszCode()));
                            // all rows of the group share the same list
                            equivalentRows.put((short) de.getSszCode(), tempEquivalentSet);
                        }
                    }
                }
            }
        }

        // Decapsulate the level states
        Map levels = new TreeMap();
        // The TreeMap orders trees by ascending date, which firstRowAt, lastRowAt and findRowFrom
        // rely on.
        for (Map.Entry<Short, LevelState> ls: (Set<Map.Entry<Short, LevelState>>) levelStates.entrySet()) {
            levels.put(ls.getKey(), ls.getValue().getTree());
        }

        return new RowHierarchy(levels, equivalentRows);
    }

    /**
     * Collects the dates lying within the date range of the given row
     * (none for rows of type 55).
     * @param doc - the row
     * @param dates - the ordered dates
     * @return the dates within the range of {@code doc}
     */
    private static Collection collectKeysInRange(DocElement doc, short[] dates) {
        // Both bounds are inclusive. The early break assumes the dates are ascending; otherwise
        // later matching dates would be missed. Rows of type 55 are placed in no tree.
        Collection levelsToAddTo = new LinkedList();
        for (int i = 0; i < dates.length; i++) {
            if ((doc.getStartDate() <= dates[i]) && (dates[i] <= doc.getEndDate())) {
                if (doc.getType() != 55) {
                    levelsToAddTo.add(Short.valueOf(dates[i]));
                }
            }
            // doc.endDate < currDate
            if (dates[i] > doc.getEndDate()) {
                break;
            }
        }
        return levelsToAddTo;
    }

    /**
     * Merges rows with adjoining date ranges into contiguous groups.
     * @param rows - container of {@link DocElement}
     * @return A {@link TreeMap} from the {@link ShortRange} of each group
     * (start date of its first, end date of its last row) to its rows.
     */
    private static Map groupContiguous(Set rows) {
        // prepare the list parts to be merged
        LinkedList parts = new LinkedList();
        for (DocElement doc: (Set<DocElement>)rows) {
            LinkedList elem = new LinkedList();
            elem.add(doc);
            // Each row starts as a part of its own.
            parts.addFirst(elem);
        }

        // merge parts
        boolean merged = true;
        // Passes repeat until one pass merges nothing. Only exact adjacency (end plus one day
        // equals start) joins parts; overlapping ranges never merge.
        while (merged) {
            merged = false;
            // After a merge only the inner iterator is abandoned, and yPart's content rather than
            // the parts list changes, so removing through xPartIt keeps the outer iteration valid.
            for (Iterator xPartIt = parts.iterator(); xPartIt.hasNext();) {
                LinkedList xPart = (LinkedList) xPartIt.next();
                for (Iterator yPartIt = parts.iterator(); yPartIt.hasNext();) {
                    LinkedList yPart = (LinkedList) yPartIt.next();
                    if (xPart != yPart) {
                        // check if next to
                        if (DateCodes.addOneDay(((DocElement) xPart.getLast()).getEndDate(), 1)
                                == ((DocElement) yPart.getFirst()).getStartDate()) {
                            // insert x into y
                            yPart.addAll(0, xPart);
                            // remove x
                            xPartIt.remove();
                            merged = true;
                            break;
                        } else if (DateCodes.addOneDay(((DocElement) yPart.getLast()).getEndDate(), 1)
                                == ((DocElement) xPart.getFirst()).getStartDate()) {
                            // append x to y
                            yPart.addAll(xPart);
                            // remove x
                            xPartIt.remove();
                            merged = true;
                            break;
                        }
                    }
                }
            }
        }

        // order parts by start date
        Map ord /* <ShortRange, Iterable<DocElement>> */ = new TreeMap();
        for (LinkedList xPart: (LinkedList<LinkedList>)parts) {
            // Each group's range runs from its first row's start to its last row's end, and the
            // TreeMap sorts groups by that range.
            ord.put(
                    new ShortRange(
                            ((DocElement) xPart.getFirst()).getStartDate(),
                            ((DocElement) xPart.getLast()).getEndDate()
                    ), xPart
            );
        }
        return ord;
    }

    /**
     * Computes the hash key of the path between the given node and its root
     * (or the nearest special paragraph).
     * @param node - the relevant tree node
     * @return the builder holding the key
     */
    private static StringBuilder pathKey(KeyedTreeNode node) {
        // Example: a root without a value gives ""; its child of type 5 with text "ab" gives
        // "TAG=5|AB"; a grandchild of type 7 with text "x" gives "TAG=5|AB/TAG=7|X". A null node
        // gives "LEV0".
        StringBuilder sb;
        if (node == null) {
            sb = new StringBuilder(kRootKey);
        } else {
            DocElement doc = (DocElement) node.getValue();
            // A special paragraph restarts the key, so ancestors above it do not count.
            if (doc != null && doc.isSpecialParagraph()) {
                sb = new StringBuilder(100).append(kParagraphPrefix);
            } else if (node.getParent() != null) {
                sb = pathKey(node.getParent());
                if (doc != null && sb.length() > 0) {
                    sb.append("/");
                }
            } else {
                sb = new StringBuilder(100);
            }
            if (doc != null) {
                // toUpperCase uses the default locale, so keys follow it.
                sb.append("TAG=").append(doc.getType()).append("|").append(doc.getText().toUpperCase());
            }
        }
        return sb;
    }

    /**
     * @return the distinct parent {@link KeyedTreeNode}s of the requested row over all levels
     */
    private Collection nextRowsFor(Integer date) {
        // A parent code found on several levels is kept once, from the first level in map order.
        Set rows = new LinkedHashSet();
        Set strings = new HashSet();
        // search the row in each dataSet
        for (Object ds : mLevels.values()) {
            KeyedTreeNode tRow = ((Tree) ds).find(date);
            if (tRow != null) {
                // check if parent/next exists
                KeyedTreeNode nextRow = tRow.getParent();
                if (nextRow != null && nextRow.getValue() != null) {
                    // check if similar row was not put into rows already
                    if (!strings.contains((short) ((DocElement) nextRow.getValue()).getSszCode())) {
                        // put parent/next
                        rows.add(nextRow);
                        // put sszCode in string set
                        strings.add((short) ((DocElement) nextRow.getValue()).getSszCode());
                    }
                }
            }
        }
        return rows;
    }

    /**
     * @return per level the only child of type 39 of the requested row, where there is exactly one
     */
    private Collection collectTagRows(Integer date) {
        // A row with two or more children of type 39 contributes nothing on that level. Tags found
        // on several levels are kept once.
        Set rows = new LinkedHashSet();
        Set strings = new HashSet();
        // search the row in each dataSet
        for (Object ds : mLevels.values()) {
            KeyedTreeNode tRow = ((Tree) ds).find(date);
            if (tRow != null) {
                // check if childs exist at all
                List childs = tRow.getChildren();
                if (childs != null) {
                    // looking for exactly one tag child
                    KeyedTreeNode tagRow = null;
                    for (KeyedTreeNode child : (List<KeyedTreeNode>)childs) {
                        DocElement elem = (DocElement) child.getValue();
                        if (elem != null && elem.getType() == 39) {
                            if (tagRow != null) {	// No, we found the second one
                                tagRow = null;
                                break;
                            }
                            tagRow = child;
                        }
                    }
                    if (tagRow != null)
                    {
                        // check if similar row was not put into rows already
                        if (!strings.contains((short) ((DocElement) tagRow.getValue()).getSszCode())) {
                            // add the only tag to rows
                            rows.add(tagRow);
                            // put sszCode in string set
                            strings.add((short) ((DocElement) tagRow.getValue()).getSszCode());
                        }
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Returns Short codes; a row without a group yields its own code.
     */
    private Collection getEquivalentRowIds(Collection nodes) {
        Set ids = new HashSet();
        // check if dictionary exists
        if (mEquivalentRows == null) {
            // Hierarchies built for a unit fragment carry a null map and end up here.
            AppUtil.logMessage("WARNING: getEquivalentRowIds will not work without mEquivalentRows (instantiate using getRowHierAndEquivalence)!");
            return ids;
        }
        for (KeyedTreeNode node :(Collection<KeyedTreeNode>) nodes) {
            if (node.getValue() != null) {
                // The key must be boxed as Short, as stored in build; an Integer key would never
                // match.
                Collection values = (Collection) mEquivalentRows.get((short) ((DocElement) node.getValue()).getSszCode());
                if (values != null) {
                    ids.addAll((Collection) mEquivalentRows.get((short) ((DocElement) node.getValue()).getSszCode()));
                } else {
                    ids.add((short) ((DocElement) node.getValue()).getSszCode());
                }
            }
        }
        return ids;
    }

    /**
     * First match in level order, which for a TreeMap is the earliest date.
     */
    private KeyedTreeNode firstRowAt(Integer date) {
        for (Object ds : mLevels.values()) {
            KeyedTreeNode node = ((Tree) ds).find(date);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Last match in level order, which for a TreeMap is the latest date.
     */
    private KeyedTreeNode lastRowAt(Integer date) {
        KeyedTreeNode nearest = null;
        for (Object ds : mLevels.values()) {
            KeyedTreeNode node = ((Tree) ds).find(date);
            if (node != null) {
                nearest = node;
            }
        }
        return nearest;
    }

    /**
     * Only the first level at or above startLevel is searched; a miss there returns null without
     * trying later levels.
     */
    private KeyedTreeNode findRowFrom(Integer date, short startLevel) {
        for (Map.Entry<Short, Tree> ds : (Set<Map.Entry<Short,Tree>>) mLevels.entrySet()) {
            if (ds.getKey().shortValue() >= startLevel) {
                return ds.getValue().find(date);
            }
        }
        return null;
    }

    public static RowHierarchy hierarchyFor(int referenceRow, List rows, int startRow, short maxLevel) {
        return hierarchyForRange(referenceRow, rows, startRow, null, maxLevel);
    }

    /**
     * Swaps a reversed range and searches upward from startRow for the fragment start. It then
     * extends past the range until a row within maxLevel ends the fragment.
     */
    public static RowHierarchy hierarchyForRange(int referenceRow, List rows, int startRow, Integer endRow, short maxLevel) {
        // correct the rows order if necessary
        if (endRow != null && endRow < startRow) {
            int dummy = startRow;
            startRow = endRow;
            endRow = dummy;
        }
        // Identify the range of rows belonging to the fragment
        DocElement paraElem = (DocElement) rows.get(startRow);
        boolean isParaStart = RangeFilter.isStructuralElement(paraElem, true);
        int paragraphIndex = startRow;
        DivisionType foundType = null;
        if (!isParaStart) {
            // find last valid opening element (if any)
            for (int i = startRow; i >= 0; i--) {
                DocElement doc = (DocElement) rows.get(i);
                // Rows beyond maxLevel are ignored. A closing row stops the search. A plain opener
                // moves the start and keeps searching, so the outermost opener before a closing
                // row wins. A special paragraph or a unit start ends the search.
                if (RangeFilter.matchesLevel(doc, maxLevel, false)) {
                    if (RangeFilter.isStructuralType(doc.getType(), true)) {
                        AppUtil.logMessage("Paragraph not found for row: " + referenceRow + "'"+paraElem.getSszCode());
                        break;
                    } else if (RangeFilter.isRecordType(doc.getType())) {
                        paragraphIndex = i;
                        if (doc.isSpecialParagraph()) {
                            // keep it atomic and stop search
                            break;
                        }
                    }
                    // Otherwise see if it starts a unit
                    else if ((foundType = ChangeSet.parseUnitType(doc.getText())) != null) {
                        paragraphIndex = i;
                        break;
                    }
                }
            }
        }

        // adjust list of rows
        List relevantRows = new ArrayList(rows.subList(paragraphIndex, startRow + 1));
        if (endRow != null) {
            // add the rows of the range
            for (int i = startRow + 1; i <= endRow; i++) {
                DocElement row = (DocElement) rows.get(i);
                // Unless the fragment itself starts a paragraph, rows in the range that start one
                // are left out.
                if (isParaStart || !RangeFilter.isStructuralElement(row, true)){
                    relevantRows.add(row);
                }
            }
        }

        DocElement nextRow;
        DivisionType nextType;
        // && binds tighter than ||, so rows outside maxLevel are always taken. A row in range is
        // taken only if it is not type 34 and passes the branch for isParaStart. With a paragraph
        // start, the loop stops at the same type or at types 19 and 11. Otherwise it stops at a
        // special paragraph, a closing row, or a unit whose ordinal is not above foundType's.
        int j = (endRow != null) ? endRow : startRow;
        // add following rows until a row within range ends the fragment
        while(++j < rows.size()
                && (!RangeFilter.matchesLevel(nextRow = (DocElement) rows.get(j), maxLevel, false)
                || nextRow.getType() != 34
                && (isParaStart ?
                        (paraElem.getType() != nextRow.getType()
                        && nextRow.getType() != 19
                        && nextRow.getType() != 11)
                : (!nextRow.isSpecialParagraph()
                        && !RangeFilter.isStructuralType(nextRow.getType(),true)
                        && (foundType == null
                        || (nextType = ChangeSet.parseUnitType(nextRow.getText())) == null ||
                        nextType.ordinal() > foundType.ordinal())))))
        {
            relevantRows.add(nextRow);
        }
        // Builds a flat tree: unit heads sit under the root and every other row under the last
        // head. Without endRow, only the first row is a head.
        if (foundType != null) {
            Tree data = new Tree(relevantRows.size());
            KeyedTreeNode lastNode = data.getRoot();
            // Rows of the found unit type are attached to the root
            for (int i = 0; i < relevantRows.size(); i++) {
                DocElement doc = (DocElement) relevantRows.get(i);
                DivisionType unitType;
                if (endRow == null) {
                    unitType = i == 0 ? foundType : null;
                }
                else {
                    unitType = ChangeSet.parseUnitType(doc.getText());
                }
                if (unitType == foundType) {
                    lastNode = new KeyedTreeNode(data, data.getRoot(), doc.getSszCode(), doc);
                }
                // other rows are attached to the last unit start
                else {
                    new KeyedTreeNode(data, lastNode, doc.getSszCode(), doc);
                }
            }
            Map levels = new HashMap(1);
            levels.put(maxLevel, data);
            // Keyed by maxLevel, with a null equivalence map.
            return new RowHierarchy(levels, null);
        }
        // Without a unit, the fragment is built like any row list, with an empty equivalence map.
        return fromRows(relevantRows);
    }

    /**
     *
     * @param referenceRow - row number shown in the log message
     * @param rows - the complete row list
     * @param startRow - first (or only) row of the matching range (index in rows)
     * @param endRow - optional last row of the matching range (index in rows)
     * @param maxLevel - level limit for the rows to consider
     * @param addEquivalence - not evaluated
     * @return the hierarchy of the fragment
     */
    private static RowHierarchy hierarchyForRangeFlagged(int referenceRow, List rows, int startRow, Integer endRow, short maxLevel, boolean addEquivalence) {
        // correct the rows order if necessary
        if (endRow != null && endRow < startRow) {
            // Follows hierarchyForRange step for step; a change to one belongs in both.
            int dummy = startRow;
            startRow = endRow;
            endRow = dummy;
        }
        // Identify the range of rows belonging to the fragment
        DocElement paraElem = (DocElement) rows.get(startRow);
        boolean isParaStart = RangeFilter.isStructuralElement(paraElem, true);
        int paragraphIndex = startRow;
        DivisionType foundType = null;
        if (!isParaStart) {
            // find last valid opening element (if any)
            for (int i = startRow; i >= 0; i--) {
                DocElement doc = (DocElement) rows.get(i);
                if (RangeFilter.matchesLevel(doc, maxLevel, false)) {
                    if (RangeFilter.isStructuralType(doc.getType(), true)) {
                        AppUtil.logMessage("Paragraph not found for row: " + referenceRow + "'"+paraElem.getSszCode());
                        break;
                    } else if (RangeFilter.isRecordType(doc.getType())) {
                        paragraphIndex = i;
                        if (doc.isSpecialParagraph()) {
                            // keep it atomic and stop search
                            break;
                        }
                    }
                    // Otherwise see if it starts a unit
                    else if ((foundType = ChangeSet.parseUnitType(doc.getText())) != null) {
                        paragraphIndex = i;
                        break;
                    }
                }
            }
        }

        // adjust list of rows
        List relevantRows = new ArrayList(rows.subList(paragraphIndex, startRow + 1));
        if (endRow != null) {
            // add the rows of the range
            for (int i = startRow + 1; i <= endRow; i++) {
                DocElement row = (DocElement) rows.get(i);
                if (isParaStart || !RangeFilter.isStructuralElement(row, true)){
                    relevantRows.add(row);
                }
            }
        }

        DocElement nextRow;
        DivisionType nextType;
        int j = (endRow != null) ? endRow : startRow;
        // add following rows until a row within range ends the fragment
        while(++j < rows.size()
                && (!RangeFilter.matchesLevel(nextRow = (DocElement) rows.get(j), maxLevel, false)
                || nextRow.getType() != 34
                && (isParaStart ?
                        (paraElem.getType() != nextRow.getType()
                        && nextRow.getType() != 19
                        && nextRow.getType() != 11)
                : (!nextRow.isSpecialParagraph()
                        && !RangeFilter.isStructuralType(nextRow.getType(),true)
                        && (foundType == null
                        || (nextType = ChangeSet.parseUnitType(nextRow.getText())) == null ||
                        nextType.ordinal() > foundType.ordinal())))))
        {
            relevantRows.add(nextRow);
        }
        if (foundType != null) {
            Tree data = new Tree(relevantRows.size());
            KeyedTreeNode lastNode = data.getRoot();
            // Rows of the found unit type are attached to the root
            for (int i = 0; i < relevantRows.size(); i++) {
                DocElement doc = (DocElement) relevantRows.get(i);
                DivisionType unitType;
                if (endRow == null) {
                    unitType = i == 0 ? foundType : null;
                }
                else {
                    unitType = ChangeSet.parseUnitType(doc.getText());
                }
                if (unitType == foundType) {
                    lastNode = new KeyedTreeNode(data, data.getRoot(), doc.getSszCode(), doc);
                }
                // other rows are attached to the last unit start
                else {
                    new KeyedTreeNode(data, lastNode, doc.getSszCode(), doc);
                }
            }
            Map levels = new HashMap(1);
            levels.put(maxLevel, data);
            return new RowHierarchy(levels, null);
        }
        return fromRows(relevantRows);
    }

    // Retrieves the ancestor rows of the single row pointed out
    private static List ancestorRows(List rows, int row, short maxLevel)
    {
        // Scans upward from row. A type 19 row within maxLevel ends the search; openers count only
        // when the row itself is not a paragraph start.
        DocElement paraElem = (DocElement) rows.get(row);
        boolean isParaStart = RangeFilter.isStructuralElement(paraElem, true);
        int startRow = row;
        // find last valid opening element (if any)
        for (int i = row; i >= 0; i--) {
            DocElement doc = (DocElement) rows.get(i);
            if (RangeFilter.matchesLevel(doc, maxLevel, false)) {
                // rows of type 19 end the search
                if (doc.getType() == 19) {
                    startRow = i;
                    break;
                } else if (!isParaStart && RangeFilter.isRecordType(doc.getType())) {
                    startRow = i;
                    if (doc.isSpecialParagraph()) {
                        // keep it atomic and stop search
                        break;
                    }
                }
            }
        }
        List relevantRows = new ArrayList(rows.subList(startRow, row + 1));
        RowHierarchy rowHier = fromRows(relevantRows);
        // Looked up by the row's code in the last date tree holding it.
        KeyedTreeNode node = rowHier.lastRowAt(paraElem.getSszCode());
        // collect the ancestor rows if the node has a parent row
        if (node != null && node.getParent() != null && node.getParent().getValue() != null)
        {
            List path = node.getPath();
            // Applies to a type 39 row under a plain opener with exactly two children. The last
            // path element is dropped when the first child is another type 39 row whose text is
            // neither enclosed in [ ] nor ends with ':'.
            if (paraElem.getType() == 39
                    && RangeFilter.isNoteRecord(((DocElement) node.getParent().getValue()))
                    && !((DocElement) node.getParent().getValue()).isSpecialParagraph()
                    && node.getParent().getChildren().size() == 2)
            {
                KeyedTreeNode sibling = (KeyedTreeNode) node.getParent().getChildren().get(0);
                if (sibling != node && ((DocElement) sibling.getValue()).getType() == 39
                        && !(((DocElement) sibling.getValue()).getText().startsWith("[")
                                && ((DocElement) sibling.getValue()).getText().endsWith("]"))
                        && !((DocElement) sibling.getValue()).getText().endsWith(":"))
                {
                    // drop the last path element
                    path = path.subList(0, path.size() - 1);
                }
            }

            return path;
        }
        // An immutable empty list; callers must not add to it.
        return Collections.EMPTY_LIST;
    }

}
// class RowHierarchy
