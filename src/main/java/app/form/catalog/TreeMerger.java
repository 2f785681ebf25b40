/*
 * Merges the entered content of a source form into a target form whose layout may differ, and
 * records the source pages that still hold fields which could not be carried over. merge groups
 * the top-level nodes of both templates by page number into MergeEntry objects, shifts the indices
 * of pages covered by "X" continuation nodes, pairs source pages with target pages through the
 * rule lists in the target navigator, and then falls back to pairing pages by equal text. For
 * every paired page, applyOperations and matchChildren walk both node trees by path, type and name
 * and copy values leaf by leaf; unpaired content goes to collectDirty. A node's cachedSelectable
 * value is shared state across all these steps: null means not yet handled, FALSE means merged or
 * skipped, and TRUE means marked as dirty. The helper methods read _sourceMap and _targetMap, so
 * they need merge to have built those maps first.
 */
package app.form.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import app.drawing.CharEntry;
import app.drawing.Paragraph;
import app.form.editor.FormFrame;
import app.form.editor.FormEditorPanel;
import app.form.model.FormNode;
import app.form.rules.FieldRule;
import app.form.rules.RuleAction;

/**
 * <code>TreeMerger</code> merges a source form tree into a target one.
 */
public final class TreeMerger {

    private List _sourceItems;
    /**
     * Source page number (a Short key) to its MergeEntry, in first-occurrence order; built by
     * merge and read by every later step.
     */
    private Map _sourceMap;

    private List _targetItems;
    /**
     * Same grouping for the target; relocateGroup also scans _targetItems directly to build
     * entries for pages that are not in this map.
     */
    private Map _targetMap;

    /**
     * One-based page numbers of the nodes that collectDirty marked TRUE; a TreeSet keeps them
     * ascending and drops duplicates.
     */
    private SortedSet _dirtyIndices = new TreeSet();
    /**
     * Short page number to a List of FieldRule; null when the target navigator holds no value
     * under the source lookup key, in which case merge skips the rule steps.
     */
    private Map _referenceMap;

    private FormEditorPanel _targetModel;
    private FormEditorPanel _sourceModel;

    /**
     * Captures both editors, the top-level item lists of both templates and the reference map at
     * construction; nothing is merged until merge is called.
     */
    public TreeMerger(FormFrame sourceInput, FormFrame targetInput) {

        _sourceModel = sourceInput.getEditor();

        _sourceItems = _sourceModel.getDocument().getTemplate().getItems();

        _targetModel = targetInput.getEditor();

        _targetItems = _targetModel.getDocument().getTemplate().getItems();

        _referenceMap = (Map)_targetModel.getNavigator().getValues().get(_sourceModel.getLookupKey());
    }

    /**
     * Returns the live set itself, which stays empty until merge runs.
     */
    public final SortedSet getDirtyIndices() {
        return _dirtyIndices;
    }

    /**
     * Merge operation
     */
    public final void merge() {

        // Both maps must exist before the steps below, which look entries up by page number.
        _sourceMap = groupByIndex(_sourceItems);
        _targetMap = groupByIndex(_targetItems);

        // assign the page numbers of the continuation nodes to the entries of the following levels
        {
            // Continuation nodes keyed by level; the TreeMap visits them in ascending level order.
            TreeMap sourceTaggedMap = collectTagged(_sourceItems);

            for (Iterator iterator = sourceTaggedMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry levelEntry = (Map.Entry)iterator.next();
                int sourceKey = ((Integer)levelEntry.getKey()).intValue();

                FormNode node = (FormNode)levelEntry.getValue();

                short[] pageNumbers = node.getPageNumbers();

                for (int i = 0; i < pageNumbers.length; i++) {

                    short pageNumber = pageNumbers[i];
                    // A continuation at level 3 with page numbers {5, 6} gives the source entry
                    // for page 3 index 5 and the entry for page 4 index 6; levels that have no
                    // source entry are skipped.
                    short levelNumber = (short)(sourceKey + i);

                    // levelNumber is a short and autoboxes to Short, which matches the keys
                    // groupByIndex stores.
                    MergeEntry mergeEntry = (MergeEntry)_sourceMap.get(levelNumber);
                    if (mergeEntry != null) {
                        mergeEntry.setIndex(pageNumber);
                    }
                }
            }
        }

        if (_referenceMap != null) {
            // If there are any references..

            for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry indexEntry = (Map.Entry)iterator.next();

                MergeEntry mergeEntry = (MergeEntry)indexEntry.getValue();

                // follow the chain of target indices inside the source map
                while ((mergeEntry.getIndex() != mergeEntry.getTargetIndex())) {

                    // go to the next target
                    MergeEntry targetMergeEntry = (MergeEntry)_sourceMap.get(mergeEntry.getTargetIndex());
                    if (targetMergeEntry != null)
                    {
                        mergeEntry = targetMergeEntry;
                    } else {
                        break;
                    }
                }

                // The rules found at the end of the chain are set on the entry the walk started
                // from, not on the entry it stopped at, which is why the value is read from
                // indexEntry again.
                List indexList = (List)_referenceMap.get(new Short(mergeEntry.getTargetIndex()));
                ((MergeEntry)indexEntry.getValue()).setRules(indexList);
            }

            // A source page listed in the reference map is paired with the target page named by
            // the page number of the first rule in its list, provided that number is not negative
            // and the target has such a page.
            for (Iterator iterator = _referenceMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry indexEntry = (Map.Entry)iterator.next();

                Short keyNumber = (Short)indexEntry.getKey();

                MergeEntry sourceEntry = (MergeEntry)_sourceMap.get(keyNumber);

                // Entries whose index is negative are never paired, here or in the text pass
                // below.
                if (sourceEntry != null && sourceEntry.getIndex() >= 0) {
                    List rulesList = (List)indexEntry.getValue();

                    FieldRule firstRule = (FieldRule)rulesList.get(0);

                    short targetIndex = firstRule.getPageNumber();

                    if (targetIndex >= 0) {
                        MergeEntry targetEntry = (MergeEntry)_targetMap.get(new Short(targetIndex));

                        if (targetEntry != null) {
                            sourceEntry.setMatch(targetEntry);
                        }
                    }
                }
            }
        }

// Process by text
        for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry indexEntry = (Map.Entry)iterator.next();
            MergeEntry sourceEntry = (MergeEntry)indexEntry.getValue();

            // Only entries with a non-negative index that are still unpaired and not fixed are
            // matched by text.
            if (sourceEntry.getIndex() >= 0) {
                if (sourceEntry.getMatch() == null) {
                    if (!sourceEntry.isFixed()) {
                        String sourceText = sourceEntry.getText();

                        // Target entries are scanned in first-occurrence order, so when several
                        // pages share the text, the earliest one wins and can be paired with more
                        // than one source entry.
                        for (Iterator targetIterator = _targetMap.entrySet().iterator(); targetIterator.hasNext();) {
                            Map.Entry targetIndexEntry = (Map.Entry)targetIterator.next();
                            MergeEntry targetEntry = (MergeEntry)targetIndexEntry.getValue();

                            // the first target entry with equal text is the match

                            String targetText = targetEntry.getText();

                            // A null source text never matches, not even a null target text.
                            if (sourceText != null && sourceText.equals(targetText)) {
                                sourceEntry.setMatch(targetEntry);

                                break;
                            }
                        }
                    }
                }
            }
        }

        // Final pass over every source entry: paired entries are merged and unpaired ones are
        // reported node by node.
        for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry indexEntry = (Map.Entry)iterator.next();
            MergeEntry mergeEntry = (MergeEntry)indexEntry.getValue();

            MergeEntry targetMergeEntry = mergeEntry.getMatch();

            if (targetMergeEntry != null) {
                List sourceNodes = mergeEntry.getNodes();

                // applyOperations runs first, so the nodes it merges or skips already carry a
                // cachedSelectable value, and mergeNodes and collectDirty then pass over them
                // inside matchChildren.
                applyOperations(mergeEntry.getRules(), sourceNodes, targetMergeEntry.getNodes());

                matchChildren(sourceNodes, targetMergeEntry.getNodes());
            } else {
                // unmatched entry: mark all its nodes as dirty
                for (Iterator nodeIterator = mergeEntry.getNodes().iterator(); nodeIterator.hasNext();) {
                    FormNode node = (FormNode)nodeIterator.next();

                    collectDirty(node);
                }
            }
        }

        // Runs after every source entry has been processed.
        _sourceModel.getDocument().getFormatting().setModified(false);
    }

    /**
     * Applies the same continuation-driven index assignment as the first step of merge, using
     * _sourceMap as built there.
     */
    private void applyValues() {

        TreeMap sourceTaggedMap = collectTagged(_sourceItems);

        for (Iterator iterator = sourceTaggedMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry levelEntry = (Map.Entry)iterator.next();
            int sourceKey = ((Integer)levelEntry.getKey()).intValue();

            FormNode node = (FormNode)levelEntry.getValue();

            short[] pageNumbers = node.getPageNumbers();

            for (int i = 0; i < pageNumbers.length; i++) {

                short pageNumber = pageNumbers[i];
                short levelNumber = (short)(sourceKey + i);

                MergeEntry mergeEntry = (MergeEntry)_sourceMap.get(levelNumber);
                if (mergeEntry != null) {
                    mergeEntry.setIndex(pageNumber);
                }
            }
        }
    }

    /**
     * Applies the same chain walk, rule assignment and rule-based page pairing as merge; it needs
     * _sourceMap and _targetMap to be filled and does nothing when _referenceMap is null.
     */
    private void resolveReferences() {

        if (_referenceMap != null) {

            for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry indexEntry = (Map.Entry)iterator.next();

                MergeEntry mergeEntry = (MergeEntry)indexEntry.getValue();

                while ((mergeEntry.getIndex() != mergeEntry.getTargetIndex())) {

                    MergeEntry targetMergeEntry = (MergeEntry)_sourceMap.get(mergeEntry.getTargetIndex());
                    if (targetMergeEntry != null)
                    {
                        mergeEntry = targetMergeEntry;
                    } else {
                        break;
                    }
                }

                List indexList = (List)_referenceMap.get(new Short(mergeEntry.getTargetIndex()));
                ((MergeEntry)indexEntry.getValue()).setRules(indexList);
            }

            for (Iterator iterator = _referenceMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry indexEntry = (Map.Entry)iterator.next();

                Short keyNumber = (Short)indexEntry.getKey();

                MergeEntry sourceEntry = (MergeEntry)_sourceMap.get(keyNumber);

                if (sourceEntry != null && sourceEntry.getIndex() >= 0) {
                    List rulesList = (List)indexEntry.getValue();

                    FieldRule firstRule = (FieldRule)rulesList.get(0);

                    short targetIndex = firstRule.getPageNumber();

                    if (targetIndex >= 0) {
                        MergeEntry targetEntry = (MergeEntry)_targetMap.get(new Short(targetIndex));

                        if (targetEntry != null) {
                            sourceEntry.setMatch(targetEntry);
                        }
                    }
                }
            }
        }

    }

    /**
     * Applies the same first-equal-text pairing as merge to source entries that are still
     * unpaired.
     */
    private void matchByText() {
        for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry indexEntry = (Map.Entry)iterator.next();
            MergeEntry sourceEntry = (MergeEntry)indexEntry.getValue();

            if (sourceEntry.getIndex() >= 0) {
                if (sourceEntry.getMatch() == null) {
                    if (!sourceEntry.isFixed()) {
                        String sourceText = sourceEntry.getText();

                        for (Iterator targetIterator = _targetMap.entrySet().iterator(); targetIterator.hasNext();) {
                            Map.Entry targetIndexEntry = (Map.Entry)targetIterator.next();
                            MergeEntry targetEntry = (MergeEntry)targetIndexEntry.getValue();

                            String targetText = targetEntry.getText();

                            if (sourceText != null && sourceText.equals(targetText)) {
                                sourceEntry.setMatch(targetEntry);

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same final pass as merge: it merges paired entries and hands every node of an
     * unpaired entry to collectDirty.
     */
    private void mergeChildren() {
        for (Iterator iterator = _sourceMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry indexEntry = (Map.Entry)iterator.next();
            MergeEntry mergeEntry = (MergeEntry)indexEntry.getValue();

            MergeEntry targetMergeEntry = mergeEntry.getMatch();

            if (targetMergeEntry != null) {
                List sourceNodes = mergeEntry.getNodes();

                applyOperations(mergeEntry.getRules(), sourceNodes, targetMergeEntry.getNodes());

                matchChildren(sourceNodes, targetMergeEntry.getNodes());
            } else {
                // unmatched entry: mark all its nodes as dirty
                for (Iterator nodeIterator = mergeEntry.getNodes().iterator(); nodeIterator.hasNext();) {
                    FormNode node = (FormNode)nodeIterator.next();
                    collectDirty(node);
                }
            }
        }
    }

    /**
     * Groups the nodes by their page index, keeping the order of first occurrence.
     */
    private static Map groupByIndex(List nodes) {
        Map map = new LinkedHashMap(); // we need to preserve the order instead of hashing

        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            FormNode node = (FormNode)iterator.next();

            // The short key autoboxes to Short, so every lookup in these maps must also use a
            // Short; an Integer key would find nothing.
            short index = node.getPageNumber();

            MergeEntry debugEntry = (MergeEntry)map.get(index);

            // create the entry on the first occurrence of this index
            if (debugEntry == null) {

                debugEntry = new MergeEntry(index);
                map.put(index, debugEntry);
            }

            debugEntry.addNode(node);
        }

        return map;

    }

    /**
     * Collects the continuation nodes marked with "X", keyed by level, descending into groups.
     */
    private TreeMap collectTagged(List nodes) {
        // Keys are autoboxed Integer levels; a later node with the same level, including one found
        // inside a group through putAll, replaces the earlier one.
        TreeMap sourceTaggedMap = new TreeMap();

        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            FormNode node = (FormNode)iterator.next();

            short pageNumber = node.getPageNumber();

            // Nodes with a negative page number are skipped together with all of their children.
            if (pageNumber >= 0) {
                int nodeType = node.getNodeType();

                // node type 50 is a group with children
                if (nodeType == 50) {
                    sourceTaggedMap.putAll(collectTagged(node.getChildren()));
                }
                else if (node.isContinuation() && "X".equals(node.getInputText())) {
                    int level = node.getLevel();

                    sourceTaggedMap.put(level, node);
                }
            }
        }

        return sourceTaggedMap;
    }

    /**
     * Applies each rule to the node found by following its path; a null rule list does nothing.
     */
    private void applyOperations(List activeRules, List sourceNodes, List targetNodes) {

        if (activeRules != null) {

            for (Iterator iterator = activeRules.iterator(); iterator.hasNext();) {
                FieldRule fieldRule = (FieldRule)iterator.next();

                FormNode sourceNode = findByPath(sourceNodes, fieldRule.getParts());

                if (sourceNode != null) {
                    // SKIP marks the source node FALSE, so no later step merges it or reports it
                    // as dirty.
                    if (fieldRule.getMode().equals(RuleAction.SKIP)) {

                        sourceNode.setCachedSelectable(Boolean.FALSE);
                    } else {
                        // The target node is located by the rule's label path, which can differ
                        // from the source path.
                        FormNode targetNode = findByPath(targetNodes, fieldRule.getLabelParts());

                        if (targetNode != null) {
                            // SKIP_BUT_INDICATE reports the source node as dirty instead of
                            // copying it.
                            if (fieldRule.getMode().equals(RuleAction.SKIP_BUT_INDICATE)) {
                                collectDirty(sourceNode);
                            } else if (sourceNode.isRequired() && targetNode.isRequired()) {
                                mergeNodes(sourceNode, targetNode);
                            } else if ((sourceNode.getNodeType() == 50) && (targetNode.getNodeType() == 50)) {
                                matchChildren(sourceNode.getChildren(), targetNode.getChildren());
                            }
                        }

                    }
                }
            }
        }
    }

    /**
    * Match children one by one.
    *
    * @param sourceList children of the node in the source model
    * @param targetList children of the matched node in the target model; each of them matches at most one source child
    */
    private void matchChildren(List sourceList, List targetList) {

        // Working copy of the targets: a matched target is removed from it, so it pairs with at
        // most one source child while the caller's list stays untouched.
        List tempList = new ArrayList(targetList);

        for (Iterator iterator = sourceList.iterator(); iterator.hasNext();) {
            FormNode sourceNode = (FormNode)iterator.next();

            if (sourceNode.getPageNumber() >= 0) {
                // && binds tighter than ||, so this reads as (required and not empty) or a group.
                if (sourceNode.isRequired() && !sourceNode.isEmpty() || (sourceNode.getNodeType() == 50)) {

                    FormNode targetNode = null;

                    for (Iterator sampleIterator = tempList.iterator(); sampleIterator.hasNext();) {
                        FormNode sampleNode = (FormNode)sampleIterator.next();

                        // The first remaining target with the same node type and the same name is
                        // taken.
                        if ((sourceNode.getNodeType() == sampleNode.getNodeType()) && sourceNode.getName().equals(sampleNode.getName()))
                    {
                            targetNode = sampleNode;

                            sampleIterator.remove();

                            break;
                        }
                    }

                    // An unmatched source child is reported as dirty only if no earlier step has
                    // already marked it.
                    if (targetNode == null) {
                        if (sourceNode.getCachedSelectable() == null) {
                            collectDirty(sourceNode);
                        }

                    } else {
                        if (sourceNode.getNodeType() == 50) {
                            matchChildren(sourceNode.getChildren(), targetNode.getChildren());
                        } else {
                            mergeNodes(sourceNode, targetNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Find node by path.
     *
     * @param nodes nodes to seek from
     * @param path tree path
     *
     * @return node or null
     */
    private static FormNode findByPath(List nodes, String[] path) {

        // Walks the path one name at a time and descends into the children whenever a group
        // matches, returning the group only on the last element. For the path {"A", "B"}, group A
        // switches the search to its children, where a required leaf B is returned. A required
        // leaf with a matching name is returned at once even when the path goes on. An element
        // that matches no node leaves the list unchanged, and the next element is sought in that
        // same list. An empty path returns null.
        int pathLength = path.length;

        for (int i = 0; i < pathLength; i++) {
            String nameElement = path[i];

            for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                FormNode seekNode = (FormNode)iterator.next();

                String nodeName = seekNode.getName();

                if (nodeName.equals(nameElement)) {
                    if (seekNode.getNodeType() == 50) {
                        nodes = seekNode.getChildren();

                        if (i + 1 == pathLength) {
                            return seekNode;
                        }

                        break;
                    } else if (seekNode.isRequired()) {
                        return seekNode;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Merges a source node into its matched target node.
     */
    private void mergeNodes(FormNode sourceNode, FormNode targetNode) {

        // Only nodes not yet handled are merged; this guard keeps a node from being merged twice
        // through both rules and children.
        if (sourceNode.getCachedSelectable() == null) {
            if (sourceNode.isContinuation() && "X".equals(sourceNode.getInputText())) {
                relocateGroup(sourceNode, targetNode);
            } else if (sourceNode.isRequired() && !sourceNode.isEmpty()) {
                mergeLeaf(sourceNode, targetNode);
            }
        }
    }

    /**
     * Relocates a continuation node onto the pages of the target node and merges the levels it covers.
     */
    private void relocateGroup(FormNode sourceNode, FormNode targetNode) {

        // The source continuation and the target must cover the same number of pages; otherwise
        // nothing is changed and the source node keeps its null mark.
        short[] pages = sourceNode.getPageNumbers();
        short[] targetPages = targetNode.getPageNumbers();

        if (pages.length != targetPages.length) {
            ; // out of sync
        } else {

            // The source is marked FALSE before the covered levels are processed, so mergeNodes
            // does not handle it again from inside the nested matchChildren calls.
            sourceNode.setCachedSelectable(Boolean.FALSE);
            targetNode.setInputText(sourceNode.getInputText());

            _targetModel.getDocument().getTemplate().redraw(false);

            short sourceLevel = (short)sourceNode.getLevel();
            short targetLevel = (short)targetNode.getLevel();

            // For each level the continuation covers, this builds a temporary target entry from
            // the target items whose page index equals targetLevel + i, using targetPages[i] as its
            // index. That entry is not put in _targetMap.
            for (int i = 0, limit = targetPages.length;; i++) {
                if (i < limit) {
                    // Level i of the continuation pairs source page sourceLevel + i with target
                    // page targetLevel + i; with source level 2 and target level 7, i = 1 pairs
                    // source page 3 with target page 8.
                    MergeEntry mergeEntry = (MergeEntry)_sourceMap.get((short)(sourceLevel + i));
                    if (mergeEntry == null) ; // out of sync
                    else {
                        short targetPageNumber = (short)(targetLevel + i);
                        MergeEntry tempEntry = new MergeEntry(targetPageNumber);

                        tempEntry.setIndex(targetPages[i]);

                        for (Iterator targetIterator = _targetItems.iterator(); targetIterator.hasNext();) {
                            FormNode targetItem = (FormNode)targetIterator.next();
                            if (targetItem.getPageNumber() == targetPageNumber) {
                                tempEntry.addNode(targetItem);
                            }
                        }

                        // This replaces any earlier pairing of the entry; if the merge loop
                        // reaches this entry after this call, it uses the temporary entry as its
                        // match.
                        mergeEntry.setMatch(tempEntry);
                        applyOperations(mergeEntry.getRules(), mergeEntry.getNodes(), tempEntry.getNodes());

                        // and then process it
                        matchChildren(mergeEntry.getNodes(), tempEntry.getNodes());
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Merge (move and/or update) leaf node.
     */
    private void mergeLeaf(FormNode sourceNode, FormNode targetNode) {
        // Node type 6 and type 7 are handled in different ways, and any other combination of types
        // is left unchanged.
        byte sourceType = sourceNode.getNodeType();
        byte targetType = targetNode.getNodeType();

        if (sourceType == 6) {
            // When the source's hasNoAttachment is true, copying happens only if the target's
            // hasNoAttachment is true as well; the file name and the rows are then copied.
            if (sourceNode.hasNoAttachment()) {
                if (targetNode.hasNoAttachment()) {

                    sourceNode.setCachedSelectable(Boolean.FALSE);
                    targetNode.setFileName(sourceNode.getFileName());

                    copyRuns(sourceNode, targetNode);
                }
            } else {
                if (targetType == 6) {

                    sourceNode.setCachedSelectable(Boolean.FALSE);
                    copyRuns(sourceNode, targetNode);

                } else if (targetType == 7 && !targetNode.isCheckable()) {
                    // A source with an attachment can still fill a type 7 target that is not
                    // checkable, by writing its row text into the target's pattern.
                    fillPlaceholders(sourceNode, targetNode);
                }
            }
        } else if (sourceType == 7 && targetType == 7) {
            mergeStrings(sourceNode, targetNode);
        }

    }

    /**
     * Rebuilds the target's rows from new Paragraph and CharEntry objects that copy the source's
     * layout and style values; when the source rows are null, the target's rows are left as they
     * are.
     */
    private static void copyRuns(FormNode sourceNode, FormNode targetNode) {

        if (sourceNode.getRows() != null) {

            Vector rows = new Vector(sourceNode.getRows().size());

            // The new Vector is attached to the target before it is filled, so the target holds
            // the same Vector that receives the copied rows.
            targetNode.setRows(rows);

            for (int i = 0; i < sourceNode.getRows().size(); i++) {
                // copy the paragraph attributes
                Paragraph sourceRow = (Paragraph)sourceNode.getRows().get(i);

                // Each copied paragraph is created with the target node as its first argument.
                Paragraph sourceCopy = new Paragraph(targetNode, null);

                sourceCopy.setFirstIndent(sourceRow.getFirstIndent());
                sourceCopy.setRestIndent(sourceRow.getRestIndent());
                sourceCopy.setLeftMargin(sourceRow.getLeftMargin());
                sourceCopy.setMarkerIndent(sourceRow.getMarkerIndent());
                sourceCopy.setAlign(sourceRow.getAlign());
                sourceCopy.setLineSpacing(sourceRow.getLineSpacing());
                sourceCopy.setPadding(sourceRow.getPadding());

                Vector sourceColumn = sourceRow.getChars();
                Vector chars = new Vector(sourceColumn.size());

                sourceCopy.setChars(chars);

                for (int j = 0; j < sourceRow.getChars().size(); j++) {
                    // copy every character with its style
                    CharEntry sourceRun = (CharEntry)sourceRow.getChars().get(j);

                    CharEntry charEntry = new CharEntry();

                    charEntry.setChar(sourceRun.getChar());

                    charEntry.setFontName(sourceRun.getFontName());
                    charEntry.setFontSize(sourceRun.getFontSize());
                    charEntry.setColor(sourceRun.getColor());
                    charEntry.setStyle(sourceRun.getStyle());

                    chars.add(charEntry);
                }

                rows.add(sourceCopy);
            }

            // Runs only after every row has been copied.
            targetNode.shiftRowsDown();
        }
    }

    /**
     * Writes the source's text into the '#' positions of the target's pattern, leaving all other
     * characters as they are. With the pattern "##-##", target text "  -  " and source text
     * "1234", the result is "12-34". With the source text "12345", only four characters fit, so
     * the target stays as it was and the source stays unmarked.
     */
    private void fillPlaceholders(final FormNode sourceNode, final FormNode targetNode) {

        StringBuilder sb = new StringBuilder(targetNode.getInputText());
        String targetPattern = targetNode.getPattern();

        String sourceText = collectText(sourceNode);

        int targetLimit = sb.length();
        int patternLength = targetPattern.length();

        int sourceLimit = sourceText.length();

        // Requires the target text to be exactly as long as the pattern and the source text to be
        // no longer than the pattern; otherwise nothing changes.
        if (targetLimit == patternLength && sourceLimit <= patternLength) {

            int targetFreePositions = 0;
            int i = 0;

            // write the source characters into the '#' positions of the pattern
            for (int targetPosition = 0; i < sourceLimit; targetPosition++) {
                if (targetPosition < patternLength) {
                    if (targetPattern.charAt(targetPosition) == '#') {
                        sb.setCharAt(targetPosition, sourceText.charAt(i));

                        i++;
                    }

                    targetFreePositions++;
                } else {
                    break;
                }
            }

            // The loop ends either after all source characters are placed or at the end of the
            // pattern with targetFreePositions equal to its length, so in effect this holds only
            // when every source character was placed. An empty source text also passes, which
            // marks the source FALSE and sets the target text unchanged.
            if (i >= sourceLimit || targetFreePositions != targetPattern.length()) {

                sourceNode.setCachedSelectable(Boolean.FALSE);

                targetNode.setInputText(sb.toString());
            }
        }
    }

    /**
     * Collect text in row by row format.
     *
     * @param node source node
     *
     * @return collected text
     */
    private static String collectText(FormNode node) {
        // Rows are joined with '\n' and there is no trailing separator; null rows give an empty
        // string.
        StringBuilder result = new StringBuilder();

        List rows = node.getRows();
        int rowCount = rows != null ? rows.size() : 0;

        for (int i = 0; i < rowCount; i++) {

            if (i > 0) {
                result.append('\n');
            }

            Paragraph paragraph = (Paragraph)rows.get(i);

            for (Iterator charIterator = paragraph.getChars().iterator(); charIterator.hasNext();) {
                CharEntry sourceStyle = (CharEntry)charIterator.next();

                result.append(sourceStyle.getChar());
            }
        }

        return result.toString();
    }

    /**
     * Copies the source's text into the target when the patterns are equal, or places it at the
     * head or tail of a target pattern that has more '#' placeholders.
     */
    private void mergeStrings(FormNode sourceNode, FormNode targetNode) {
        String sourcePattern = sourceNode.getPattern();

        int sourceLimit = countPlaceholders(sourcePattern);

        String targetPattern = targetNode.getPattern();
        int targetLimit = countPlaceholders(targetPattern);

        // Equal patterns always have equal counts; the text is copied as it is.
        if (sourceLimit == targetLimit && sourcePattern.equals(targetPattern)) {
            sourceNode.setCachedSelectable(Boolean.FALSE);
            targetNode.setInputText(sourceNode.getInputText());
        } else if (sourceLimit < targetLimit) {
            String sourceNodeText = sourceNode.getInputText();

            if (sourceNodeText.length() > 0) {

                StringBuilder sb = new StringBuilder(targetNode.getInputText());

                boolean trimLeft = sourceNodeText.charAt(0) == ' ';
                boolean trimRight = sourceNodeText.charAt(sourceNodeText.length() - 1) == ' ';

                // A text that both starts and ends with a space is not placed at all.
                if (!trimLeft || !trimRight) {

                    boolean canPutTail = targetPattern.endsWith(sourcePattern);
                    boolean canPutHead = targetPattern.startsWith(sourcePattern);

                    boolean putHead = false, putTail = false;

                    // A leading space prefers the tail and a trailing space prefers the head;
                    // otherwise the tail is tried before the head.
                    if (canPutTail && trimLeft) {
                        putTail = true;
                    } else if (canPutHead && trimRight) {
                        putHead = true;
                    } else if (canPutTail) {
                        putTail = true;
                    } else if (canPutHead) {
                        putHead = true;
                    }

                    if (putTail) {
                        sourceNode.setCachedSelectable(Boolean.FALSE);

                        // With target pattern "###-####" and source pattern "####", positions 4 to
                        // 8 of the target text are replaced by the source text; if the source text
                        // is not as long as its pattern, the length of the target text changes.
                        sb.replace(targetPattern.length() - sourcePattern.length(), targetPattern.length(), sourceNodeText);

                        targetNode.setInputText(sb.toString());
                    } else if (putHead) {
                        sourceNode.setCachedSelectable(Boolean.FALSE);

                        sb.replace(0, sourcePattern.length(), sourceNodeText);

                        targetNode.setInputText(sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Count placeholder number to check if merging is possible.
     *
     * @param pattern pattern with '#' placeholders
     *
     * @return number of placeholders
     */
    private static int countPlaceholders(String pattern) {

        // Counts the '#' characters; an empty pattern gives 0.
        int result = 0;

        for (int i = 0, iLimit = pattern.length(); i < iLimit; i++) {
            if (pattern.charAt(i) == '#') {
                result++;
            }
        }

        return result;
    }

    /**
     * Traverse the tree recursively, mark unmerged fields as selectable and record their page indices.
     *
     * @param childNode node to start from
     */
    private void collectDirty(FormNode childNode) {

        // Any mark already set, TRUE or FALSE, stops the walk, so each node is reported at most
        // once and merged or skipped nodes are never reported.
        if (childNode.getCachedSelectable() != null) {
            return;
        }

        if (childNode.getNodeType() == 50) {

            // A group root is marked TRUE and, when isValid is true, its children are not visited;
            // its own page is not added to _dirtyIndices.
            if (childNode.isGroupRoot()) {
                childNode.setCachedSelectable(Boolean.TRUE);

                if (childNode.isValid()) {
                    return;
                }
            }

            List children = childNode.getChildren();

            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                FormNode sourceNode = (FormNode)iterator.next();

                collectDirty(sourceNode);
            }
        } else if (childNode.isRequired() && !childNode.isEmpty()) {

            // A leaf with a pattern kind or an integer type is not reported while the source
            // formatting is not editable, or when it has a flagged ancestor that is valid and not
            // yet marked TRUE.
            if (childNode.hasPatternKind() || childNode.hasIntegerType())
            {
                if (!_sourceModel.getDocument().getFormatting().isEditable()) {
                    return;
                }

                FormNode upperGroup = childNode.findFlaggedAncestor();

                if (upperGroup != null) {
                    if (!Boolean.TRUE.equals(upperGroup.getCachedSelectable())) {
                        if (upperGroup.isValid()) {
                            return;
                        }
                    }
                }
            }

            childNode.setCachedSelectable(Boolean.TRUE);

            int pageNumber = childNode.getPageNumber();

            // Page numbers are stored one-based, so a node on page 0 adds 1.
            _dirtyIndices.add(pageNumber + 1);
        }
    }
}
