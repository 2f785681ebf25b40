/*
 * Displays search results as a Swing list of HTML rows, in which a document row can expand into
 * rows for its line hits and a group header can collapse its group. Every row is kept in `items`
 * in full order, while `model` holds only the rows on screen. `itemResults` marks hit rows and
 * maps each to its document key and line, and `itemsByIndex` maps document keys to their rows.
 * `loadItems` adds a page of documents and group headers, `showSubResults` inserts hit rows under
 * a document, and `activateSelected`, `toggleSubItems` and `scrollToEdge` expand, collapse or ask
 * the subclass for more. Opening a row goes through `createRequest`, which turns the subclass's
 * term maps into regex search patterns for the document frame.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import app.DateCodes;
import app.license.AppState;
import app.registry.ProductRegistry;
import app.search.HitIndex;
import app.search.LineStruct;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.search.SearchQueryBase;
import app.search.SearchSettings;
import app.search2.TitleTextSearchFrame;
import app.search3.SearchPattern;
import app.search3.SearchResult;
import app.search3.HitHighlighter;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Pair;
import base.DocumentRecord;

/**
 * Subclasses supply the data, counts, term maps and loading actions through the abstract hooks
 * below, and this class manages the rows built from them.
 */
public abstract class ResultList extends PagedResultList {

    /**
     * The refresher is started in the constructor, its pending work is cancelled in
     * activateSelection, and it is restarted by focusNextPanel.
     */
    private DelayedRefresher loader;
    /**
     * Maps a document key to the HitIndex of its line hits, filled by addSubResults or
     * setSubResults and read whenever a document row is expanded or opened.
     */
    private Map subResults;
    /**
     * Maps a document key to the extra list that createRequest passes on to the SearchResult.
     */
    private Map extraItemsByDoc;
    /**
     * Maps a document key to its row label; showGroups finds rows here, and its size is the
     * document count reported through updateCount.
     */
    private Map itemsByIndex;
    /**
     * Maps each hit row to a Pair of document key and LineStruct, or to a null LineStruct for the
     * hit-count notice row; membership is how other methods tell a hit row from other rows.
     */
    private Map itemResults;
    /**
     * Holds documents found to have no hits, so they are never expanded again until clearAll.
     */
    private Set closedIds;
    private Set expandedIds;
    /**
     * Holds documents whose hit rows are currently in the model; toggleSubItems uses it to choose
     * between expanding and collapsing.
     */
    private Set shownSubHitIds;
    /**
     * Popup shown by positionItem for hit rows only; its single item copies the row.
     */
    JPopupMenu subHitMenu = new JPopupMenu();
    private JMenuItem copyRowItem = new JMenuItem("Sor másolása");
    JScrollPane scrollPane;
    /**
     * Groups listed here never get their header row added, and their document rows get ITEM_INDENT
     * instead of GROUP_INDENT.
     */
    private Set hiddenGroups;
    /**
     * Insertion cursors into items and model used by addItem; -1 means append at the end.
     */
    private int allIndex;
    private int visibleIndex;
    private static final byte DEFAULT_GROUP_CODE = 0;
    private static final int NO_INDEX = -1;
    /**
     * Left border widths in pixels: ITEM_INDENT for ungrouped rows, GROUP_INDENT for rows in a
     * visible group, and RELATED_INDENT added for documents listed in loadItems' bindingIds.
     */
    private static final int ITEM_INDENT = 5;
    private static final int GROUP_INDENT = 15;
    private static final int RELATED_INDENT = 75;
    private static int PAGE_LIMIT = 200;
    private static String TAB_SEPARATOR = "\t";
    /**
     * Wrappers that HitHighlighter applies to matched terms: bold for document titles and a yellow
     * background for hit-line text.
     */
    private static String BOLD_TEMPLATE = "<font style=\"font-weight:bold;\">%s</font>";
    private static String HIGHLIGHT_TEMPLATE = "<font color=\"black\" style=\"background-color: yellow;\">%s</font>";
    private static final String SPACE = " ";
    /**
     * The hit-count notice comes in three forms, each with a %s for the count: plain text, red
     * HTML and plain HTML.
     */
    private static final String MORE_RESULTS_TEXT = "Ez a dokumentum első %s találata. A dokumentum címére kattintva, és a kívánt időállapotot beállítva megtalálhatja valamennyi találatot";
    private static final String MORE_RESULTS_HTML_RED = "<html><div><font color=\"red\">Ez a dokumentum első %s találata. A dokumentum címére kattintva, és a kívánt időállapotot beállítva megtalálhatja valamennyi találatot</font><hr></div></html>";
    private static final String MORE_RESULTS_HTML = "<html><div>Ez a dokumentum első %s találata. A dokumentum címére kattintva, és a kívánt időállapotot beállítva megtalálhatja valamennyi találatot<hr></div></html>";
    /**
     * Hit-row layout with placeholders for title, date range and hit text; the plain variant below
     * drops the title column.
     */
    private static final String ITEM_HTML = "<html><div class=\"size\"><table><tr><td width=\"90px\"><font color=\"blue\"><b>%s</b></font></td><td><b>%s</b></td></tr></table><p>%s</p><hr></div></html>";
    private static final String ITEM_HTML_PLAIN = "<html><div class=\"size\"><table><tr><td><b>%s</b></td></tr></table><p>%s</p><hr></div></html>";
    /**
     * Document-row layout with placeholders for running number, title and description; the
     * paragraph class colours text wrapped in PARAGRAPH_OPEN and PARAGRAPH_CLOSE.
     */
    private static final String HEADER_HTML = "<html><style>.paragraph {color: blue;}</style><body><div class=\"size\"><font color=\"#808080\">%s.</font>  %s %s</div></body></html>";
    private static final String PARAGRAPH_OPEN = "<span class='paragraph'>";
    private static final String PARAGRAPH_CLOSE = "</span>";
    /**
     * Icon keys double as row state: NO_ARROW marks a leaf for isLeaf, DOWN an expanded row and
     * RIGHT a collapsed one.
     */
    private static final String NO_ARROW_ICON = "no_arrow.png";
    
    private static final String DOWN_ARROW_ICON = "down_arrow.png";
    private static final String RIGHT_ARROW_ICON = "right_arrow.png";
    
    private ResultList (JScrollPane scrollPane) {
        // Delegates without the scroll-end listener.
        this(scrollPane, false);
    }
    
    /**
     * Installs the list as the viewport of the given scroll pane and starts the refresher; with
     * addListener set, a ScrollEndListener is attached to the vertical scroll bar.
     */
    public ResultList(JScrollPane scrollPane, boolean addListener) {
        this.loader = new DelayedRefresher(this);
        this.subResults = new HashMap();
        this.extraItemsByDoc = new HashMap();
        this.itemsByIndex = new HashMap();
        this.itemResults = new HashMap();
        this.closedIds = new HashSet();
        this.expandedIds = new HashSet();
        this.shownSubHitIds = new HashSet();
        this.hiddenGroups = new HashSet();
        this.scrollPane = scrollPane;
        this.scrollPane.setViewportView(this);
        this.loader.start();
        this.subHitMenu.add(this.copyRowItem);
        this.copyRowItem.addActionListener(new CopyRowListener(this));
        this.subHitMenu.addFocusListener(new FocusLostHandler(this));
        if (addListener) {
            this.scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollEndListener(this));
        }
    }

    /**
     * Called by toggleSubItems when a document's hits are not cached in subResults and auto-update
     * is enabled.
     */
    protected abstract void loadGroup(int docCode, byte groupCode);

    protected abstract void openFrame(DocumentFrame frame);

    /**
     * Receives the last row number recorded for a group, which may be null, and the group code.
     */
    protected abstract void loadMore(Integer row, byte groupCode);

    protected abstract void updateCount(int count);

    protected abstract void searchAgain();

    protected abstract boolean isLoadAll();

    protected abstract boolean isExpandableMode();

    protected abstract boolean isExpandable(int docCode);

    @Override
    protected abstract boolean hasMore();

    protected abstract boolean isStrictSearch();

    protected abstract boolean isLoading(int docCode);

    @Override
    protected abstract int countResults();

    protected abstract Collection getGroupCodes();

    protected abstract Map getTitleTerms();

    protected abstract Map getTextTerms();

    protected abstract Map getTitleHighlights();

    protected abstract Map getTextHighlights();

    protected abstract Map getExtraHighlights();

    /**
     * Called before every createRequest; its return value is not used here.
     */
    protected abstract SearchQuery prepareQuery();
    
    /**
     * Walks items in order and places each document into an array sized by countResults, resetting
     * the write position to the group's start index whenever the row kind changes. Group headers
     * become synthetic DocumentRecords keyed by start index plus one. For example, if group 2
     * starts at index 5, its header is stored under key 6 and its first document goes to slot 5.
     * Hit rows and the load-more row are skipped.
     */
    @Override
    public final Pair buildResult() {
        ItemLabel item;
                
        int offset = 0;
        byte oldState = 0;
        DocumentRecord[] docList = new DocumentRecord[this.countResults()];
        Map subList = new HashMap();
        for (Iterator it = this.items.iterator(); it.hasNext();) {
            item = (ItemLabel)it.next();
            byte state = item.getKind();
            DocumentRecord docItem = item.getSource();
            if (state != oldState) {
                offset = ((ItemState)this.groups.get(state)).getIndex();
                oldState = state;
                if (docItem == null) {
                    if (!"Kattintson ide a további találatokért...".equals(item.getTitle()) && !this.itemResults.containsKey(item)) {
                        DocumentRecord subItem = new DocumentRecord();
                        subItem.setTitle(item.getTitle());
                        subItem.setMode(state);
                        subList.put(offset + 1, subItem);
                    }
                    continue;
                }
            } else if (docItem == null) {
                continue;
            }
            docList[offset++] = docItem;
        }
        return new Pair(docList, subList);
    }

    public final Map getSubResults() {
        return this.subResults;
    }

    public final Map getExtraItems() {
        return this.extraItemsByDoc;
    }

    /**
     * For a non-leaf document row that is not closed, this shows hits from the cache, asks the
     * subclass to load them, or reports offline mode, or it collapses hits that are already shown.
     * A row without a document is opened instead.
     */
    private void toggleSubItems(ItemLabel previous) {
        DocumentRecord docItem;
        if ((docItem = previous.getSource()) != null) {
            int docCode = docItem.getDocumentKey();
            if (!ResultList.isLeaf(previous) && !this.closedIds.contains(docCode)) {
                if (!this.shownSubHitIds.contains(docCode)) {
                    if (!this.closedIds.contains(docCode)) {
                        if (this.subResults.containsKey(docCode)) {
                            this.showSubResults(docCode, previous, (HitIndex)this.subResults.get(docCode));
                        } else if (AppConfig.isAutoUpdateEnabled()) {
                            // The arrow is cleared while the hits are loading, so isLeaf treats
                            // the row as a leaf until showSubResults sets the down arrow.
                            previous.setIconKey(NO_ARROW_ICON);
                            byte groupCode = previous.getKind();
                            this.loadGroup(docCode, groupCode);
                        } else {
                            AppUtils.showInfoMessage(this, "Offline módban a sortalálatok lekérdezése nem lehetséges.");
                        }
                    }
                } else {
                    previous.setIconKey(RIGHT_ARROW_ICON);
                    // Collapsing relies on the selected row being this document row, because its
                    // hit rows sit directly below it.
                    int index = this.getSelectedIndex() + 1;
                    int nextSize = this.model.size();
                    if (nextSize > index) {
                        this.expandedIds.add(docCode);
                        this.shownSubHitIds.remove(docCode);
                        List<ItemLabel> found = new ArrayList<ItemLabel>();
                        // Stops at the first row that is not a hit row, so only this document's
                        // hits are removed and the rows of the next document stay.
                        for (int i = index; i < nextSize; ++i) {
                            ItemLabel toRemove = (ItemLabel)this.model.get(i);
                            if (!this.itemResults.containsKey(toRemove)) break;
                            found.add(toRemove);
                        }
                        for (ItemLabel nextItem : found) {
                            this.model.removeElement(nextItem);
                            this.items.remove(nextItem);
                            this.itemResults.remove(nextItem);
                        }
                    }
                }
            }
        } else {
            this.openItem(OpenMode.NORMAL);
        }
    }

    /**
     * Replaces each term list with the list of its wildcard regexes; a null map gives null.
     */
    private static Map toRegexMap(Map titleTerms) {
        if (titleTerms != null) {
            Map termMap = new HashMap();
            for (Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) titleTerms.entrySet()) {
                ArrayList patterns = new ArrayList();
                for (String term : entry.getValue()) {
                    patterns.add(ResultList.toWildcardPattern(term));
                }
                termMap.put(entry.getKey(), patterns);
            }
            return termMap;
        }
        return null;
    }

    /**
     * With substitute off, every token is padded with [^\s]* on both sides, so any word containing
     * the token matches.
     */
    private static String addPlaceholder(String input) {
        return buildPattern(input, false);
    }

    private static String toWildcardPattern(String input) {
        return buildPattern(input, true);
    }

    // Builds a regex for the search phrase; '*' and '?' at word edges act as wildcards when substitute is set.
    private static String buildPattern(String input, boolean substitute) {
        // Null or empty input gives a null pattern.
        if (AppUtils.isNullOrEmpty(input)) {
            return null;
        }
        // The match must start at line start, whitespace or one punctuation mark (including „),
        // and must end the same way, so a token matches only at word edges.
        final String leading = "(^|[\\p{Punct}„]{1}|\\s)";
        final String trailing = "([\\p{Punct}„]{1}|\\s|$)";
        final String allWildCards = "[^\\s]*";
        final String anyChar = ".";
        StringBuilder builder = new StringBuilder();
        // Each whitespace-separated token is matched on its own. Tokens are joined by
        // appendSeparated with a separator that allows one punctuation mark and one space between
        // words. Two or more tokens are wrapped in one extra group.
        String[] tokens = input.split("\\s");
        for (String token : tokens) {
            // Only one leading and one trailing * or ? are stripped here and turned into start or
            // end groups; wildcards inside the word are handled by escapeWildcards. For example,
            // "tax*" becomes (\Qtax\E[^\s]*).
            String word = token.replaceAll("^([\\*\\?])", "").replaceAll("([\\*\\?])$", "");
            String part = ResultList.escapeWildcards(word);
            String pattern = String.format("(%s%s%s)", "%s", part, "%s");
            String startGroup = "";
            String endGroup = "";
            if (substitute) {
                if (token.startsWith("*")) startGroup = allWildCards;
                else if (token.startsWith("?")) startGroup = anyChar;
                if (token.endsWith("*")) endGroup = allWildCards;
                else if (token.endsWith("?")) endGroup = anyChar;
            } else {
                startGroup = allWildCards;
                endGroup = allWildCards;
            }
            String formatted = String.format(pattern, startGroup, endGroup);
            SearchSettings.appendSeparated(builder, formatted, "[\\p{Punct}„]?\\s?");
        }
        return leading + (tokens.length > 1 ? "(" + builder.toString() + ")" : builder.toString()) + trailing;
    }

    /**
     * Splits the text around each * or ?, quotes the literal runs with \Q...\E, and turns * into
     * [^\s]* and ? into a dot. For example, "a*b" gives \Qa\E[^\s]*\Qb\E. Backslashes are doubled
     * because appendReplacement treats a backslash as an escape. Text without wildcards is quoted
     * whole.
     */
    private static String escapeWildcards(String text) {
        Pattern pattern = Pattern.compile("([^\\?^\\*]*)(\\*|\\?)([^\\?^\\*]*)");
        Matcher matcher = pattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        if (matcher.find()) {
            String regZES;
            String regZE;
            String quotedZE;
            String st;
            String quotedES;
            do {
                st = "*".equals(matcher.group(2)) ? "[^\\\\s]*" : ".";
                regZES = "\\\\Q" + matcher.group(3) + "\\\\E";
                regZE = "\\\\Q" + matcher.group(1) + "\\\\E";
                quotedZE = matcher.group(1).length() > 0 ? regZE : "";
                quotedES = matcher.group(3).length() > 0 ? regZES : "";
                matcher.appendReplacement(buffer, quotedZE + st + quotedES);
            } while (matcher.find());
        } else {
            buffer.append("\\Q" + text + "\\E");
        }
        return buffer.toString();
    }

    /**
     * Boxes the HitIndex codes into a list, or returns null when there is no index or it has no
     * codes.
     */
    private static List toCodeList(HitIndex hitList) {
        ArrayList<Short> codeList = null;
        short[] codes = hitList != null ? hitList.getCodes() : null;
        if (codes != null && codes.length > 0) {
            codeList = new ArrayList<Short>(codes.length);
            for (short code : codes) {
                codeList.add(code);
            }
        }
        return codeList;
    }

    /**
     * Null-safe membership test on the group codes.
     */
    private static boolean containsCode(Collection groupCodes, Byte docCode) {
        if (groupCodes != null && groupCodes.contains(docCode)) {
            return true;
        }
        return false;
    }

    /**
     * Term maps are keyed by group code, with each inner map going from field to terms. A negative
     * group or an empty map gives null, and a group without its own map gets group 0's map as it
     * is. Otherwise group 0's terms are appended to the group's own lists; for example,
     * {0:{a:[x]}, 2:{a:[y]}} gives {a:[y,x]} for group 2. For group 0, every group's terms are
     * also merged in without duplicates.
     */
    private static Map mapForGroup(byte groupCode, Map<Byte, Map<String, List<String>>> terms) {
        if (groupCode >= 0 && terms != null && !terms.isEmpty()) {
            if (!terms.containsKey(groupCode)) {
                return terms.get((byte)0);
            }
            Map<String, List<String>> mainMap = AppUtils.copyMap(terms.get((byte)0));
            Map groupMap = AppUtils.copyMap(terms.get(groupCode));
            if (mainMap != null) {
                for (Map.Entry<String, List<String>> entry : mainMap.entrySet()) {
                    String field;
                    if (groupMap.containsKey(field = entry.getKey())) {
                        List terms_ = (List)groupMap.get(field);
                        terms_.addAll(entry.getValue());
                        continue;
                    }
                    groupMap.put(field, new ArrayList<String>(entry.getValue()));
                }
            }
            if (groupCode == 0) {
                Iterator<Map<String, List<String>>> iter = terms.values().iterator();
                while (iter.hasNext()) {
                    Map<String, List<String>> otherMap = iter.next();
                    for (Map.Entry<String, List<String>> entry : otherMap.entrySet()) {
                        if (groupMap.containsKey(entry.getKey())) {
                            List terms_;
                            terms_ = (List)groupMap.get(entry.getKey());
                            for (String term : entry.getValue()) {
                                AppUtils.addIfAbsent(terms_, term);
                            }
                            continue;
                        }
                        groupMap.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
                    }
                }
            }
            return groupMap;
        }
        return null;
    }

    /**
     * Changes and returns the same map, touching only group 0. For each in-text ALL_WORDS or
     * ANY_WORDS expression that is neither negated nor in a paragraph, and whose full text is a
     * key, the key is replaced by one entry per keyword from splitKeywords. Each keyword has its
     * surrounding quotes stripped and maps to a list holding only itself.
     */
    public static Map addExpressionTerms(Map terms, SearchExpression subExpression, List termsFromItem) {
        if (terms.containsKey((byte)0)) {
            Map defaultTerms = (Map)terms.get((byte)0);
            ArrayList<SearchExpression> expressions = new ArrayList<SearchExpression>();
            if (termsFromItem != null) {
                expressions.addAll(termsFromItem);
            }
            if (subExpression != null) {
                expressions.add(subExpression);
            }
            for (SearchExpression nextExpression : expressions) {
                SearchMode mode;
                if (nextExpression == null || nextExpression.isInParagraph() || nextExpression.isNegated() || !nextExpression.isSearchInText() || (mode = nextExpression.getSearchType()) != SearchMode.ALL_WORDS && mode != SearchMode.ANY_WORDS) continue;
                String text = nextExpression.getText();
                if (!defaultTerms.containsKey(text)) continue;
                defaultTerms.remove(text);
                for (String subTerm : (List<String>) SearchQueryBase.splitKeywords(text)) {
                    ArrayList<String> subList = new ArrayList<String>();
                    if (subTerm.startsWith("\"") && subTerm.endsWith("\"")) {
                        subTerm = subTerm.substring(1, subTerm.length() - 1);
                    }
                    subList.add(subTerm);
                    defaultTerms.put(subTerm, subList);
                }
            }
        }
        return terms;
    }

    /**
     * Builds the SearchResult that highlights and locates hits in the opened document, then opens
     * it through the session. A negative sid is treated as 0, and the open mode is first resolved
     * against the project's new-window setting. When loadingAll is set, or the group has no terms,
     * no SearchResult is passed.
     */
    public static DocumentFrame createRequest(int docCode, int sid, byte documentCode, DocumentRecord previousItem, Map terms, HitIndex subList, List extraList, OpenMode mode, Collection groupCodes, boolean loadingAll, boolean isStrict) {
        SearchResult searchResult = null;
        sid = sid < 0 ? 0 : sid;
        Map foundTerms = ResultList.mapForGroup(documentCode, terms);
        mode.resolve(AppStart.getSession().getController().getSession().getProject().isOpenInNewWindow());
        Byte docCodeByte = documentCode;
        // Documents of a group listed in groupCodes get paragraph-level patterns.
        boolean inGroup = groupCodes != null && groupCodes.contains(docCodeByte);
        if (!loadingAll && foundTerms != null && !foundTerms.isEmpty()) {
            Map matchesMap = ResultList.toRegexMap(foundTerms);
            ArrayList<SearchPattern> patternList = new ArrayList<SearchPattern>();
            // Relies on terms holding a group-0 map whenever the group's terms are non-empty.
            Map otherTerms = (Map)terms.get((byte)0);
            for (Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) otherTerms.entrySet()) {
                // For each field: placeholders holds the wildcard regex of each term, highlights
                // holds the group's synonyms plus the term, patterns holds the group's regexes or
                // the term's own, and sourceSet holds one pattern set per term.
                ArrayList<String> highlights = new ArrayList<String>();
                ArrayList<String> patterns = new ArrayList<String>();
                ArrayList<String> placeholders = new ArrayList<String>();
                HashSet sourceSet = new HashSet();
                for (String term : entry.getValue()) {
                    String pattern = ResultList.toWildcardPattern(term);
                    AppUtils.addIfAbsent(placeholders, ResultList.toWildcardPattern(term));
                    if (foundTerms.containsKey(term)) {
                        for (String synonym : (List<String>)foundTerms.get(term)) {
                            AppUtils.addIfAbsent(highlights, synonym);
                        }
                    }
                    AppUtils.addIfAbsent(highlights, term);
                    if (matchesMap != null && matchesMap.containsKey(term)) {
                        List matches = (List)matchesMap.get(term);
                        patterns.addAll(matches);
                        sourceSet.add(new HashSet<String>(matches));
                    } else {
                        ArrayList<String> patternList_ = new ArrayList<String>();
                        AppUtils.addIfAbsent(patternList_, pattern);
                        sourceSet.add(new HashSet(patternList_));
                    }
                    AppUtils.addIfAbsent(patterns, pattern);
                }
                // Fields that yield no placeholder or pattern are left out of the result.
                if (placeholders.isEmpty() || patterns.isEmpty()) continue;
                boolean paragraph = inGroup;
                // A quoted field key forces paragraph matching even outside a listed group.
                if (TitleTextSearchFrame.isQuoted(entry.getKey())) {
                    paragraph = true;
                }
                patternList.add(new SearchPattern(entry.getKey(), placeholders, highlights, patterns, sourceSet, paragraph, isStrict));
            }
            // With cached hits, the SearchResult also carries the hit lines and their codes.
            if (subList != null) {
                List hitList = subList.getItems();
                List codeList = ResultList.toCodeList(subList);
                searchResult = new SearchResult(previousItem, patternList, extraList, hitList, codeList);
            } else {
                searchResult = new SearchResult(patternList, previousItem, extraList);
            }
        }
        return AppStart.getSession().openDocumentFull(docCode, sid, null, mode, null, loadingAll ? null : searchResult);
    }

    private void openInNewWindow() {
        this.openItem(OpenMode.NEW_WINDOW);
    }

    private void openNormal() {
        this.openItem(OpenMode.NORMAL);
    }

    /**
     * Opens the document behind the selected sub-hit row at that line's sid. The "more hits"
     * notice row has no LineStruct and opens nothing. Only a new-window open hands the frame to
     * openFrame; a normal open is left to the session's openDocumentFull.
     */
    private void openItem(OpenMode mode) {
        Pair foundInfo;
        ItemLabel nextItem = (ItemLabel)this.getSelectedValue();
        // Disabled rows and rows that are not hit rows are ignored.
        if (nextItem.isEnabled() && this.itemResults.containsKey(nextItem)) {
            foundInfo = (Pair)this.itemResults.get(nextItem);
            LineStruct lineInfo = (LineStruct)foundInfo.getSecond();
            if (lineInfo == null) {
                return;
            }
            int docCode = (Integer)foundInfo.getFirst();
            DocumentRecord previousDoc = AppStart.getSession().getDocumentStore().getDocument(docCode);
            HitIndex subList = (HitIndex)this.subResults.get(docCode);
            int sid = lineInfo.getSid();
            byte groupCode = nextItem.getKind();
            // Text terms and extra highlights are merged per group before the request is built.
            Map mergedTerms = ResultList.mergeByteMaps(this.getTextTerms(), this.getExtraHighlights());
            List extraList = (List)this.extraItemsByDoc.get(docCode);
            this.prepareQuery();
            DocumentFrame frame = ResultList.createRequest(docCode, sid, groupCode, previousDoc, mergedTerms, subList, extraList, mode, this.getGroupCodes(), this.isLoading(docCode), this.isStrictSearch());
            if (mode.isNewWindow()) {
                this.openFrame(frame);
            }
        }
    }

    /**
     * Moves to the nearest following row that has a document, skipping headers and hit rows.
     */
    public final void showNextTitle() {
        this.scrollToIndex(this.titleIndexFor(NavigationKind.NextTitle));
    }

    public final void showPrevTitle() {
        this.scrollToIndex(this.titleIndexFor(NavigationKind.PrevTitle));
    }

    /**
     * For the title kinds, steps from the visible row toward the chosen side until a row with a
     * document is found, keeping the current index if none exists. The other kinds return the
     * current index or its neighbour.
     */
    private int titleIndexFor(NavigationKind kind) {
        int visible = this.findVisibleIndex();
        if (kind == NavigationKind.PrevTitle || kind == NavigationKind.NextTitle) {
            ItemLabel item = (ItemLabel)this.model.get(visible);
            if (kind == NavigationKind.Actual && item != null && item.getSource() != null) {
                return visible;
            }
            int limit = this.model.size();
            // The step direction is fixed by which side of visible the start lies on, so i keeps
            // moving away from it.
            for (int i = kind == NavigationKind.PrevTitle ? visible - 1 : visible + 1; i >= 0 && i < limit; i = i < visible ? --i : ++i) {
                item = (ItemLabel)this.model.get(i);
                if (item == null || item.getSource() == null) continue;
                return i;
            }
        } else {
            if (kind == NavigationKind.Actual) return visible;
            if (kind == NavigationKind.Prev) {
                return visible - 1;
            }
            return visible + 1;
        }
        return visible;
    }

    public final void showFirst() {
        this.scrollToIndex(0);
    }

    // Always hides group 2, whatever code is passed.
    public final void hideGroup(byte groupCode) {
        this.hiddenGroups.add((byte)2);
    }

    private void clearHiddenGroups() {
        this.hiddenGroups.clear();
    }

    /**
     * Only when loading is set, the width is recomputed to about 70% of the pane; a 1000 px pane
     * gives about 700. Every row's width style is rewritten through a regex, because %s prints the
     * double with its full decimals.
     */
    public final void updateWidth() {
        if (!this.loading) {
            return;
        }
        int width = this.scrollPane.getWidth();
        double scrollWidth = width - width / 3.333333333;
        this.widthDivStart = String.format("<div class=\"size\" style='width:%spx;'>", scrollWidth);
        this.replaceText(String.format("class=\"size\" style='width:%spx;'>", "[0-9.]*"), String.format("class=\"size\" style='width:%spx;'>", scrollWidth));
    }

    @Override
    protected JScrollBar getVerticalScrollBar() {
        return this.scrollPane.getVerticalScrollBar();
    }

    @Override
    protected JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    @Override
    public final void activateSelection() {
        // Pending delayed refreshes are dropped so they do not act after the selection has been
        // opened.
        this.loader.cancelPending();
        super.activateSelection();
    }

    /**
     * A document row opens at its first number with its cached hits and extra items, in the
     * requested mode. Rows without a document fall to openItem in normal mode whatever openMode
     * is.
     */
    @Override
    protected final void performAction(OpenMode openMode) {
        ItemLabel item = (ItemLabel)this.getSelectedValue();
        if (item == null || !item.isEnabled()) {
            return;
        }
        DocumentRecord docItem = item.getSource();
        if (docItem != null) {
            int docCode = docItem.getDocumentKey();
            HitIndex subList = null;
            List extraList = null;
            if (this.extraItemsByDoc.containsKey(docCode)) {
                extraList = (List)this.extraItemsByDoc.get(docCode);
            }
            int sid = docItem.getFirstNumber();
            if (this.subResults.containsKey(docCode)) {
                subList = (HitIndex)this.subResults.get(docCode);
            }
            DocumentRecord previousDoc = AppStart.getSession().getDocumentStore().getDocument(docCode);
            byte groupCode = item.getKind();
            Map mergedTerms = ResultList.mergeByteMaps(this.getTextTerms(), this.getExtraHighlights());
            this.prepareQuery();
            DocumentFrame frame = ResultList.createRequest(docCode, sid, groupCode, previousDoc, mergedTerms, subList, extraList, openMode, this.getGroupCodes(), this.isLoading(docCode), this.isStrictSearch());
            if (openMode.isNewWindow()) {
                this.openFrame(frame);
            }
        } else {
            this.openItem(OpenMode.NORMAL);
        }
    }

    /**
     * Per-document state is reset before the base class clears the rows; hiddenGroups is kept.
     */
    @Override
    public final void clearAll() {
        this.itemsByIndex.clear();
        this.subResults.clear();
        this.extraItemsByDoc.clear();
        this.itemResults.clear();
        this.closedIds.clear();
        this.shownSubHitIds.clear();
        this.expandedIds.clear();
        super.clearAll();
    }

    /**
     * Document rows get the main popup with the new-window item enabled to match the row, hit rows
     * get subHitMenu, and other rows get no menu.
     */
    @Override
    protected final void positionItem(ItemLabel item, int left, int top) {
        if (item.getSource() != null) {
            this.newWindowItem.setEnabled(item.isEnabled());
            this.popupMenu.show(this, left, top);
        } else if (this.itemResults.containsKey(item)) {
            this.subHitMenu.show(this, left, top);
        }
    }

    @Override
    public final void handleKeyEvent(KeyEvent keyEvent) {
        this.handleKey(keyEvent, true);
    }

    /**
     * Events coming from another component are first forwarded to this list and consumed. The key
     * codes are KeyEvent's TAB (9), UP (38), KP_UP (224), DOWN (40), KP_DOWN (225) and ENTER (10).
     * TAB expands non-leaf rows, and ENTER does the same unless activate is false or the row is a
     * leaf, in which case activateSelection runs. updateLastIndex runs after every key.
     */
    public final void handleKey(KeyEvent keyEvent, boolean activate) {
        if (!this.isEnabled()) {
            return;
        }
        if (!(keyEvent.getSource() instanceof PagedResultList)) {
            this.processKeyEvent(keyEvent);
            keyEvent.consume();
        }
        int keyCode = keyEvent.getKeyCode();
        ItemLabel item = (ItemLabel)this.getSelectedValue();
        switch (keyCode) {
            case 9: {
                if (item == null || ResultList.isLeaf(item)) break;
                this.activateSelected();
                break;
            }
            case 38: 
            case 224: {
                this.selectPrevious();
                break;
            }
            case 40: 
            case 225: {
                this.selectNext();
                break;
            }
            case 10: {
                if (!activate || item == null || ResultList.isLeaf(item)) {
                    this.activateSelection();
                    break;
                }
                this.activateSelected();
            }
        }
        this.updateLastIndex();
    }

    /**
     * Acts only when the checked row is the enabled load-more row: with start set that is the last
     * row, otherwise the selection. The row is removed and loadMore is called with the group's
     * last row (null if the group is unknown) and the row's kind.
     */
    void scrollToEdge(boolean start) {
        if (!this.isEnabled()) {
            return;
        }
        ItemLabel nextItem = start && !this.model.isEmpty() ? (ItemLabel)this.model.get(this.model.size() - 1) : (ItemLabel)this.getSelectedValue();
        if (nextItem != null && nextItem.isEnabled() && "Kattintson ide a további találatokért...".equals(nextItem.getTitle())) {
            this.model.removeElement(nextItem);
            byte groupCode = nextItem.getKind();
            ItemState itemState = (ItemState)this.groups.get(groupCode);
            this.loadMore(itemState == null ? null : itemState.getRow(), groupCode);
        }
    }

    @Override
    protected final void loadNextPage() {
        this.scrollToEdge(false);
    }

    @Override
    protected final void focusNextPanel() {
        // Restarts the refresher and triggers a refresh.
        this.loader.restartAndRefresh();
    }

    /**
     * Acts by row type: the repeat-search row runs searchAgain, the load-more row loads more, an
     * expandable document toggles its hits, and a group header collapses or expands its group. Hit
     * rows do nothing here.
     */
    final void activateSelected() {
        int row;
        final ItemLabel previous = (ItemLabel)this.getSelectedValue();
        if (previous == null || !previous.isEnabled()) return;
        DocumentRecord docItem = previous.getSource();
        if ("Nyomjon ENTER-t a keresés megismétléséhez.".equals(previous.getTitle())) {
            this.searchAgain();
            return;
        }
        if ("Kattintson ide a további találatokért...".equals(previous.getTitle())) {
            this.scrollToEdge(false);
            return;
        }
        if (docItem != null) {
            if (this.isExpandable(docItem.getDocumentKey())) {
                this.toggleSubItems(previous);
                return;
            }
        } else if (!this.itemResults.containsKey(previous)) {
            byte groupCode = previous.getKind();
            // A group code in loadedKeys means the group is collapsed, so this branch expands it
            // by putting rows from items back into the model below the header.
            if (this.loadedKeys.contains(groupCode)) {
                this.loadedKeys.remove(groupCode);
                ItemState itemState = (ItemState)this.groups.get(groupCode);
                previous.setIconKey(DOWN_ARROW_ICON);
                boolean iconEqual = false;
                row = this.items.indexOf(previous) + 1;
                int nextRow = this.model.indexOf(previous) + 1;
                while (row < this.items.size()) {
                    ItemLabel nextLabel;
                    // Document rows are always restored. Hit rows come back only if the document
                    // before them shows the header's down arrow, that is, was expanded; skipped
                    // rows step nextRow back so the insert position stays right.
                    if ((nextLabel = (ItemLabel)this.items.get(row)).getKind() == groupCode) {
                        boolean nextItem = nextLabel.getSource() != null;
                        if (nextItem) {
                            iconEqual = previous.getIconKey().equals(nextLabel.getIconKey());
                        }
                        if (!nextItem && !iconEqual) {
                            --nextRow;
                        } else {
                            this.model.insertElementAt(nextLabel, nextRow);
                        }
                        ++row;
                        ++nextRow;
                        continue;
                    }
                    // When the group ends before the list does and is not fully loaded, a
                    // load-more row is added after it.
                    if (!itemState.isSelected()) {
                        this.insertItem(nextRow, "Kattintson ide a további találatokért...", "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", groupCode);
                    }
                    break;
                }
                ItemLabel lastLabel = (ItemLabel)this.model.lastElement();
                // The same applies when the group is the last one in the model.
                if (!this.hasMore() && !itemState.isSelected() && lastLabel.getKind() == groupCode && !"Kattintson ide a további találatokért...".equals(lastLabel.getTitle())) {
                    this.insertItem(this.model.size(), "Kattintson ide a további találatokért...", "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", groupCode);
                }
                return;
            }
            // Collapsing: the group is marked, then every following row of the same kind, plus any
            // load-more row, is removed from the model but kept in items.
            this.loadedKeys.add(groupCode);
            previous.setIconKey(RIGHT_ARROW_ICON);
            row = this.model.lastIndexOf(previous) + 1;
            int size = this.model.size();
            ArrayList<ItemLabel> toRemove = new ArrayList<ItemLabel>();
            for (int i = row; i < size; ++i) {
                ItemLabel nextItem;
                if ((nextItem = (ItemLabel)this.model.get(i)) == null || !"Kattintson ide a további találatokért...".equals(nextItem.getTitle()) && groupCode != nextItem.getKind()) break;
                toRemove.add(nextItem);
            }
            for (ItemLabel nextItem : toRemove) {
                this.model.removeElement(nextItem);
            }
            // If the header is now the last row and groups remain unloaded, the next page is
            // requested with group 0.
            if (row == this.model.size() && this.hasMoreGroups()) {
                ItemState itemState = (ItemState)this.groups.get(groupCode);
                this.loadMore(itemState.getRow(), (byte)0);
            }
        }
    }

    /**
     * A null map is ignored and existing entries are overwritten key by key.
     */
    public final void addExtraItems(Map extras) {
        if (extras != null) {
            this.extraItemsByDoc.putAll(extras);
        }
    }

    /**
     * A null map leaves the current extras in place, unlike setSubResults.
     */
    public final void setExtraItems(Map extras) {
        if (extras != null) {
            this.extraItemsByDoc.clear();
            this.addExtraItems(extras);
        }
    }

    public final void addSubResults(Map subList) {
        if (subList != null) {
            this.subResults.putAll(subList);
        }
    }

    /**
     * Clears the cache even when subList is null.
     */
    public final void setSubResults(Map subList) {
        this.subResults.clear();
        this.addSubResults(subList);
    }

    /**
     * Expands each listed document under its row; documents without a row are skipped inside
     * showSubResults.
     */
    public final void showGroups(Map subList) {
        if (subList == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) subList.entrySet()) {
            int docCode = (Integer)entry.getKey();
            ItemLabel item = (ItemLabel)this.itemsByIndex.get(docCode);
            this.showSubResults(docCode, item, (HitIndex)entry.getValue());
        }
    }

    /**
     * Copies m1's inner maps, then merges m2 into them: the term lists of matching fields gain
     * m2's terms without duplicates, and a group only in m2 gets a LinkedHashMap copy.
     */
    private static Map mergeByteMaps(Map m1, Map m2) {
        Map mergedMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) m1.entrySet()) {
            mergedMap.put(entry.getKey(), AppUtils.copyMap((Map)entry.getValue()));
        }
        for (Map.Entry entry : (Set<Map.Entry>) m2.entrySet()) {
            byte groupCode = (Byte)entry.getKey();
            if (mergedMap.containsKey(groupCode)) {
                Map termMap = (Map)mergedMap.get(groupCode);
                for (Map.Entry termEntry : (Set<Map.Entry>) ((Map)entry.getValue()).entrySet()) {
                    if (termMap.containsKey(termEntry.getKey())) {
                        List matchList = (List)termMap.get(termEntry.getKey());
                        for (String term : (List<String>) termEntry.getValue()) {
                            AppUtils.addIfAbsent(matchList, term);
                        }
                        continue;
                    }
                    termMap.put(termEntry.getKey(), new ArrayList((Collection)termEntry.getValue()));
                }
                continue;
            }
            mergedMap.put(groupCode, new LinkedHashMap((Map)entry.getValue()));
        }
        return mergedMap;
    }

    /**
     * Flattens the group's merged term lists into one list without duplicates, used as the
     * highlight terms for a group.
     */
    public static List collectTerms(Map termMap, byte groupCode) {
        ArrayList<String> foundTerms = new ArrayList<String>();
        Map subMap;
        if ((subMap = ResultList.mapForGroup(groupCode, termMap)) != null) {
            for (Map.Entry entry : (Set<Map.Entry>) subMap.entrySet()) {
                for (String matchText : (List<String>) entry.getValue()) {
                    AppUtils.addIfAbsent(foundTerms, matchText);
                }
            }
        }
        return foundTerms;
    }

    /**
     * Null hits or an empty hit list close the document and drop its arrow. Otherwise the
     * insertion cursors are set to the document row, so hit rows go directly below it in order.
     * Closed documents are never expanded.
     */
    private void showSubResults(int docCode, ItemLabel itemLabel, HitIndex subList) {
        if (itemLabel == null) {
            return;
        }
        if (subList == null || subList.getItems().isEmpty()) {
            this.closedIds.add(docCode);
            ResultList.markNoArrow(itemLabel);
            return;
        }
        if (!this.closedIds.contains(docCode)) {
            itemLabel.setIconKey(DOWN_ARROW_ICON);
            this.visibleIndex = this.model.indexOf(itemLabel);
            this.allIndex = this.items.indexOf(itemLabel);
            this.shownSubHitIds.add(docCode);
            this.expandedIds.add(docCode);
            byte groupCode = itemLabel.getKind();
            String itemFormat = ITEM_HTML;
            if (this.loading) {
                itemFormat = itemFormat.replace("<div class=\"size\">", this.widthDivStart);
            }
            String itemFormatPlain = ITEM_HTML_PLAIN;
            if (this.loading) {
                itemFormatPlain = itemFormatPlain.replace("<div class=\"size\">", this.widthDivStart);
            }
            Map titleTerms = ResultList.mergeByteMaps(this.getTitleTerms(), this.getTextHighlights());
            List terms = ResultList.collectTerms(titleTerms, groupCode);
            for (LineStruct nextItem : (List<LineStruct>) subList.getItems()) {
                String message;
                String[] messageParts;
                // Messages are tab-separated: part 0 is the hit text and part 2 the optional
                // title, with part 3 joined onto it through joinNonEmpty with a space.
                if ((message = nextItem.getMessage()) == null || (messageParts = message.split(TAB_SEPARATOR)).length == 0) continue;
                String text = messageParts[0];
                String title = null;
                if (messageParts.length < 3 || AppUtils.isNullOrEmpty(messageParts[2].trim())) {
                    title = null;
                } else {
                    title = messageParts[2].trim();
                    if (messageParts.length > 3 && !AppUtils.isNullOrEmpty(title)) {
                        title = AppUtils.joinNonEmpty(messageParts[2], messageParts[3], SPACE);
                    }
                }
                StringBuilder docDates = new StringBuilder();
                short start = nextItem.getSd();
                short end = nextItem.getEd();
                // A start after the end gives a red label and resets the line's sid to 0, so
                // opening this hit opens at sid 0. The fixed start and end codes below each get a
                // fixed label instead of a date range.
                if (start > end) {
                    docDates.append("<font color=\"red\">hatálybalépés előtt hatálytalanítva</font>");
                    nextItem.setSid(0);
                } else if (start == -32000) {
                    docDates.append("Közlönyállapot");
                } else if (start == 32767) {
                    docDates.append("időállapot nélkül");
                } else {
                    if (nextItem.isGazette()) {
                        docDates.append("Közlönyállapot, ");
                    }
                    if (end == 32765) {
                        docDates.append(DateCodes.formatDate((int)start).concat(" - bizonytalan"));
                    } else if (start == 32766) {
                        docDates.append("bizonytalan - ".concat(DateCodes.formatDate((int)end)));
                    } else {
                        docDates.append(DateCodes.formatDate((int)start) + " - " + DateCodes.formatDate((int)end));
                    }
                }
                short today = DateCodes.todayCode();
                // isScaled is set when the range does not cover today, and isFuture when it starts
                // after today; both go to the ItemLabel.
                boolean isScaled = start > today || end < today;
                boolean isFuture = isScaled && start > today;
                String datePart = docDates.toString();
                String displayText = null;
                String altText = null;
                if (AppUtils.isNullOrEmpty(title)) {
                    displayText = String.format(itemFormatPlain, datePart, HitHighlighter.highlight(text, HIGHLIGHT_TEMPLATE, terms));
                    altText = String.format(itemFormatPlain, datePart, text);
                } else {
                    // Only displayText is highlighted; altText keeps the raw hit text.
                    displayText = String.format(itemFormat, title, datePart, HitHighlighter.highlight(text, HIGHLIGHT_TEMPLATE, terms));
                    altText = String.format(itemFormat, title, datePart, text);
                }
                ItemLabel subItem = new ItemLabel(this, text, altText, displayText, true, groupCode, isScaled, isFuture);
                this.itemResults.put(subItem, new Pair(docCode, nextItem));
                // Hit rows are indented 15 px further than their document row.
                subItem.setBorder(BorderFactory.createEmptyBorder(0, itemLabel.getInsets().left + 15, 0, 0));
                this.addItem(subItem);
            }
            int itemsSize = subList.getItems().size();
            // With 100 or more hits, a notice row with the count is added; it maps to a null
            // LineStruct, so openItem opens nothing for it.
            if (itemsSize >= 100) {
                String displayText = String.format(MORE_RESULTS_TEXT, itemsSize);
                String altTextRed = String.format(MORE_RESULTS_HTML_RED, itemsSize);
                String altTextPlain = String.format(MORE_RESULTS_HTML, itemsSize);
                ItemLabel moreItem = new ItemLabel(this, displayText, altTextPlain, altTextRed, true, groupCode);
                this.itemResults.put(moreItem, new Pair(docCode, null));
                moreItem.setBorder(BorderFactory.createEmptyBorder(0, itemLabel.getInsets().left + 15, 0, 0));
                this.addItem(moreItem);
            }
        }
    }

    /**
     * Each record with a positive key is a document row, numbered from firstIndex + 1, so
     * firstIndex 200 gives 201, 202 and so on. Any other record is a group separator whose mode
     * starts a new group and header. Group 0 continues the current state.
     */
    @Override
    public final void loadItems(Vector items, int firstIndex, byte groupCode, Collection bindingIds) {
        int groupLimit;
        byte currentCode;
        if (items == null) {
            return;
        }
        int selectedIndex = this.getSelectedIndex();
        // If the load-more row is selected, it is taken to be the last row and is removed from
        // both model and items before the new rows are added.
        if (selectedIndex >= 0 && selectedIndex < this.model.size() && "Kattintson ide a további találatokért...".equals(((ItemLabel)this.model.get(selectedIndex)).getTitle())) {
            this.model.remove(this.model.size() - 1);
            this.items.remove(this.items.size() - 1);
            this.selectLast();
        }
        int currentIndex = firstIndex;
        currentCode = groupCode == 0 ? this.state : groupCode;
        this.visibleIndex = -1;
        this.allIndex = -1;
        // Rows for a known group are placed after its last document and that document's shown
        // hits. For example, a label at model index 10 with 3 hits shown sets visibleIndex 13, so
        // the first new row lands at 14.
        if (groupCode != 0 && this.groups.containsKey(groupCode)) {
            ItemState groupItem = (ItemState)this.groups.get(groupCode);
            ItemLabel groupLabel = groupItem.getItem();
            this.visibleIndex = this.model.lastIndexOf(groupLabel);
            this.allIndex = this.items.lastIndexOf(groupLabel);
            DocumentRecord docItem;
            if ((docItem = groupLabel.getSource()) != null) {
                int groupDocCode = docItem.getDocumentKey();
                if (this.shownSubHitIds.contains(groupDocCode)) {
                    groupLimit = ((HitIndex)this.subResults.get(groupDocCode)).getItems().size();
                    this.visibleIndex += groupLimit;
                    this.allIndex += groupLimit;
                }
            }
        }
        ItemLabel previous = null;
        int docCode = 0;
        String htmlFormat = HEADER_HTML;
        if (this.loading) {
            htmlFormat = htmlFormat.replace("<div class=\"size\">", this.widthDivStart);
        }
        List termList = ResultList.collectTerms(ResultList.mergeByteMaps(this.getTitleHighlights(), this.getTextHighlights()), currentCode);
        for (DocumentRecord nextItem : (Vector<DocumentRecord>) items) {
            if (nextItem == null) continue;
            String nextText = nextItem.getLabelParts(false)[2].trim();
            boolean has_code = (docCode = nextItem.getDocumentKey()) > 0;
            if (has_code) {
                String itemText = SPACE;
                if (AppState.isFlagE()) {
                    itemText = itemText + AppUtils.describeDocument(nextItem, null, null);
                }
                ++currentIndex;
                String realText = HitHighlighter.highlight(nextText, BOLD_TEMPLATE, termList);
                // The marker characters are turned into the paragraph span, so that text shows in
                // the paragraph colour.
                realText = realText.replaceAll(String.valueOf('\u263a'), PARAGRAPH_OPEN);
                realText = realText.replaceAll(String.valueOf('\u263b'), PARAGRAPH_CLOSE);
                // The row's enabled state comes from ProductRegistry. The plain text is title plus
                // description, and the two HTML forms differ only in bold-highlighted terms.
                ItemLabel item = new ItemLabel(this, nextItem, nextText.concat(itemText).trim(), String.format(htmlFormat, currentIndex, nextText, itemText), String.format(htmlFormat, currentIndex, realText, itemText), ProductRegistry.isProductEnabled(docCode, true, false), currentCode);
                int indent = bindingIds != null && bindingIds.contains(Integer.valueOf(docCode)) ? RELATED_INDENT : 0;
                item.setBorder(BorderFactory.createEmptyBorder(0, indent + (currentCode != 0 && !this.hiddenGroups.contains(currentCode) ? GROUP_INDENT : ITEM_INDENT), 0, 0));
                previous = item;
                previous.setIconKey(NO_ARROW_ICON);
                this.itemsByIndex.put(docCode, previous);
            } else {
                // A separator closes the previous group: its column is set to the current number
                // and, unless the group is collapsed, its last row and label are stored and it is
                // marked fully loaded.
                if (this.groups.containsKey(currentCode)) {
                    ItemState itemState;
                    (itemState = (ItemState)this.groups.get(currentCode)).setColumn(currentIndex);
                    if (!this.loadedKeys.contains(currentCode)) {
                        itemState.setRow(currentIndex);
                        itemState.setItem(previous);
                        itemState.setSelected(true);
                    }
                }
                currentCode = nextItem.getMode();
                termList = ResultList.collectTerms(ResultList.mergeByteMaps(this.getTitleHighlights(), this.getTextHighlights()), currentCode);
                this.state = currentCode;
                // Leading and trailing dashes are stripped from the separator text for the header.
                String headerHtml = "<html><body><table class=\"size\" style='width:700px;'><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>" + nextText.replaceAll("^-*|-*$", "") + "</td><td'><hr /></td></tr></table></body></html>";
                previous = new ItemLabel(this, nextText, headerHtml, headerHtml, true, currentCode);
                previous.setIconKey(DOWN_ARROW_ICON);
                this.addGroup(currentCode, currentIndex);
                // For a hidden group the header is created and registered but never added to the
                // rows.
                if (this.hiddenGroups.contains(currentCode)) continue;
            }
            // Rows of a collapsed group are not added at all. In expandable mode, non-expandable
            // documents lose their arrow, load-all mode expands cached documents at once, and
            // otherwise the row gets the collapsed arrow.
            if (!this.loadedKeys.contains(currentCode)) {
                this.addItem(previous);
                if (has_code && this.isExpandableMode() && !this.closedIds.contains(docCode)) {
                    if (!this.isExpandable(docCode)) {
                        previous.setIconKey(NO_ARROW_ICON);
                        continue;
                    }
                    if (this.isLoadAll() && this.subResults.containsKey(docCode)) {
                        previous.setIconKey(DOWN_ARROW_ICON);
                        this.showSubResults(docCode, previous, (HitIndex)this.subResults.get(docCode));
                        continue;
                    }
                    if (!this.isLoadAll()) {
                        previous.setIconKey(RIGHT_ARROW_ICON);
                    }
                }
            }
        }
        // An empty batch returns before the count and group state are updated.
        if (items.isEmpty()) {
            return;
        }
        this.updateCount(this.itemsByIndex.size());
        // The selection is reset only when the model holds exactly this batch, meaning on the
        // first page.
        if (this.model.size() == items.size()) {
            this.resetSelection();
        }
        ItemState itemState = null;
        if (this.groups.containsKey(currentCode)) {
            itemState = (ItemState)this.groups.get(currentCode);
            itemState.setRow(currentIndex);
            itemState.setItem(previous);
            int column = itemState.getColumn();
            // The group counts as fully loaded when its recorded column equals the last number or
            // every result has been numbered.
            if (column > 0 && column == currentIndex || this.countResults() == currentIndex) {
                itemState.setSelected(true);
            }
        }
        // The load-more row goes after the last row and its shown hits, plus one for the hit-count
        // notice when there are 100 or more hits.
        groupLimit = this.model.lastIndexOf(previous) + 1;
        if (this.subResults.containsKey(docCode) && this.shownSubHitIds.contains(docCode)) {
            int itemLimit;
            if ((itemLimit = ((HitIndex)this.subResults.get(docCode)).getItems().size()) >= 100) {
                ++itemLimit;
            }
            groupLimit += itemLimit;
        }
        if (!this.hasMore() && (currentCode == 0 || currentCode != 0 && itemState != null && !itemState.isSelected())) {
            byte offset = currentCode;
            // When more groups are pending and the current group has no column yet, the load-more
            // row is tied to group 0.
            if (this.hasMoreGroups() && itemState != null && itemState.getColumn() <= 0) {
                offset = 0;
            }
            this.insertItem(groupLimit, "Kattintson ide a további találatokért...", "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", offset);
            this.addGroup((byte)0, currentIndex);
            ItemState stars;
            if ((stars = (ItemState)this.groups.get((byte)0)) != null && stars.getRow() < currentIndex) {
                stars.setRow(currentIndex);
                stars.setItem(previous);
            }
        }
    }

    /**
     * The first row recorded for a group is kept and later calls are ignored.
     */
    private void addGroup(byte groupCode, int row) {
        if (!this.groups.containsKey(groupCode)) {
            this.groups.put(groupCode, new ItemState(this, row));
        }
    }

    /**
     * Compares the number of known groups with pageIndex, counting group 0 as one extra. For
     * example, pageIndex 2 with groups {0,3} gives a limit of 3 against a size of 2, so true.
     */
    private boolean hasMoreGroups() {
        int limit;
        if (this.groups.size() != (limit = this.groups.containsKey((byte)0) ? this.pageIndex + 1 : this.pageIndex)) {
            return true;
        }
        return false;
    }

    /**
     * Scanning down, docCode tracks the last accessible document row. When disabling, accessible
     * rows and the hit rows of that document stay enabled, and the other rows switch to their
     * subtitle and are disabled. When enabling, disabled rows get their display text back.
     */
    @Override
    public final void setItemsEnabled(boolean enabled) {
        int size = this.model.size();
        int docCode = 0;
        for (int i = 0; i < size; ++i) {
            ItemLabel nextItem;
            if ((nextItem = (ItemLabel)this.model.get(i)).isDocumentAccessible()) {
                DocumentRecord docItem;
                if ((docItem = nextItem.getSource()) != null) {
                    docCode = docItem.getDocumentKey();
                }
            }
            if (nextItem.isEnabled() && !enabled) {
                if (nextItem.isDocumentAccessible()) continue;
                if (this.itemResults.containsKey(nextItem)) {
                    Pair subItem = (Pair)this.itemResults.get(nextItem);
                    if ((Integer)subItem.getFirst() == docCode) continue;
                }
                nextItem.setText(nextItem.getSubtitle());
                nextItem.setEnabled(false);
                continue;
            }
            if (nextItem.isEnabled() || !enabled) continue;
            nextItem.setText(nextItem.getDisplayText());
            nextItem.setEnabled(true);
        }
    }

    /**
     * Inserting after a cursor advances it, so consecutive calls keep their order; for example,
     * allIndex 4 inserts at 5 and then at 6. A cursor of -1 or past the end appends.
     */
    private void addItem(ItemLabel nextItem) {
        if (this.allIndex >= 0 && this.items.size() > this.allIndex) {
            this.items.add(++this.allIndex, nextItem);
        } else {
            this.items.add(nextItem);
        }
        if (this.visibleIndex >= 0 && this.model.size() > this.visibleIndex) {
            this.model.insertElementAt(nextItem, ++this.visibleIndex);
        } else {
            this.model.addElement(nextItem);
        }
    }

    /**
     * Each label in items is copied once, and the original-to-copy map is used to rebuild model,
     * itemsByIndex and itemResults so they share those copies. Model rows not in items are copied
     * separately, group states are copied, and the Pair values of itemResults are reused.
     */
    public final void copyFrom(ResultList other) {
        this.subResults = AppUtils.copyMap(other.subResults);
        this.extraItemsByDoc = AppUtils.copyMap(other.extraItemsByDoc);
        this.itemsByIndex = new HashMap(other.itemsByIndex.size());
        this.itemResults = new HashMap(other.itemResults.size());
        this.closedIds = new HashSet(other.closedIds);
        this.expandedIds = new HashSet(other.expandedIds);
        this.shownSubHitIds = new HashSet(other.shownSubHitIds);
        HashMap itemMap = new HashMap(other.items.size());
        this.items = new ArrayList(other.items.size());
        this.loadedKeys = new HashSet(other.loadedKeys);
        this.groups = new HashMap(other.groups.size());
        this.extraItems = new ArrayList(other.extraItems);
        this.lastIndex = other.lastIndex;
        this.pageIndex = other.pageIndex;
        this.state = other.state;
        for (Object next : other.items) {
            ItemLabel itemLabel = (ItemLabel)next;
            ItemLabel itemLabelCopy = itemLabel.copy();
            this.items.add(itemLabelCopy);
            itemMap.put(itemLabel, itemLabelCopy);
        }
        int size = other.model.size();
        for (int i = 0; i < size; ++i) {
            ItemLabel label = (ItemLabel)other.model.get(i);
            ItemLabel copyLabel = (ItemLabel)itemMap.get(label);
            if (copyLabel == null) {
                copyLabel = label.copy();
            }
            this.model.addElement(copyLabel);
        }
        for (Object next : other.groups.entrySet()) {
            Map.Entry entry = (Map.Entry)next;
            ItemState stateCopy = ((ItemState)entry.getValue()).copy();
            this.groups.put(entry.getKey(), stateCopy);
        }
        for (Map.Entry entry : (Set<Map.Entry>) other.itemsByIndex.entrySet()) {
            this.itemsByIndex.put(entry.getKey(), itemMap.get(entry.getValue()));
        }
        for (Map.Entry entry : (Set<Map.Entry>) other.itemResults.entrySet()) {
            this.itemResults.put(itemMap.get(entry.getKey()), entry.getValue());
        }
        this.setModel(this.model);
    }

    private static void markNoArrow(ItemLabel item) {
        item.setIconKey(NO_ARROW_ICON);
    }

    /**
     * A row with no icon, or with the no-arrow key, counts as a leaf and cannot be expanded.
     */
    private static boolean isLeaf(ItemLabel item) {
        if (item.getIcon() == null || item.getIconKey() == NO_ARROW_ICON) {
            return true;
        }
        return false;
    }

    /**
     * Checks the list's last row for the load-more row rather than the selection.
     */
    static void loadMoreFromEnd(ResultList list, boolean fromEnd) {
        list.scrollToEdge(true);
    }
}
