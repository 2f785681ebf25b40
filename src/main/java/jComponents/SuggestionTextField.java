/*
 * A text field that searches as the user types and shows the answers as a popup list of suggestion
 * labels. In the default mode, search() hands the text to a SuggestionFetcher, and results come
 * back through showSuggestions or updateSuggestions, which queue work on the Swing event thread.
 * buildSuggestionLabels turns each item into a styled, highlighted JLabel and records it in
 * componentLabels. resizePopup uses that map to size the popup and set tooltips, and showLabelText
 * reads it to act on the chosen label. lastSearchText is shared by the search, highlighting and
 * change-detection code. In passThrough mode, searching, showing results and selection go to the
 * superclass instead.
 */
package jComponents;

import base.DocumentState;
import enter.AppStart;

import app.license.AppState;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.search.SearchParams;
import app.search.SearchQuery;
import app.search.SearchSuggestion;
import app.search.SuggestionItem;
import app.search2.MainWindow;
import app.search2.SearchFrame;
import app.search2.TitleTextSearchFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public final class SuggestionTextField extends SearchingTextField {
    /**
     * Tooltips are this fraction of the popup width; for example, a 400 px popup gives 300 px
     * tooltips.
     */
    private static final double WIDTH_RATIO = 0.75;
    /**
     * CASE_INSENSITIVE has the same value as Pattern.CASE_INSENSITIVE and is passed as the flags
     * to Pattern.compile; MAX_ITEMS goes to the superclass constructor.
     */
    private static final int FONT_SIZE = 14, CASE_INSENSITIVE = 2, MAX_ITEMS = 100;

    /**
     * Receives the plain text of a chosen type 5 suggestion; it may be null, in which case nothing
     * is notified.
     */
    private TextConsumer selectionListener;

    /**
     * Background for labels whose positive id ProductRegistry reports as not enabled.
     */
    Color deniedBackground = UiResources.getColor("accessDeniedBackground");
    /**
     * lastSearchText is the last text a search was started for, and it also feeds the highlight
     * pattern; excludedText is a text that isTextChanged never counts as a change; snapshotText is
     * set by initSpinner.
     */
    String lastSearchText = null, excludedText = null, snapshotText = null;

    /**
     * When set, the popup opens below this component and takes its width from it instead of from
     * the field.
     */
    JComponent popupAnchor = null;
    /**
     * In passThrough mode this blocks search(); otherwise buildSearchRequest sends it as the
     * skip-next-terms flag.
     */
    boolean searchSuppressed = false;
    /**
     * When true, search, showLabelText and showSuggestions delegate to the superclass.
     */
    private boolean passThrough = false;
    /**
     * historyEnabled is sent as the search-suggestion flag; expandToFit lets the popup widen to
     * the window's right edge; fromSuggestion is set after a type 5 pick and sent as the
     * skip-documents flag.
     */
    boolean historyEnabled = false, expandToFit = false, fromSuggestion = false;
    /**
     * When non-null, these are added as types to every search request.
     */
    Collection extraItems = null;
    /**
     * Cleared when a document is opened from a suggestion.
     */
    boolean ready = true;
    Refreshable resultSource;
    /**
     * Read once, when the class is initialised, so a session must already exist by then; every
     * request adds these as products.
     */
    final static Set defaultFilters = AppStart.getSession().getAccessRights().getAllowedSet();

    /**
     * In the highlight format, the first %s fills background-color and the second fills color;
     * resizePopup passes the tooltip foreground first and the bubbleBase color second, so
     * highlighted text shows with those two colours swapped.
     */
    private final static String PLAIN_HTML_HEADER = "<html><style>.title1 {font-weight: bold;} .paragraph {color: blue;} .highlight {background-color: yellow; color: black; font-weight: bold;}</style><body>", HIGHLIGHT_HTML_HEADER_FORMAT = "<html><style>.title1 {font-weight: bold;} .paragraph {color: blue;} .highlight {background-color: %s; color: %s; font-weight: bold;}</style><body>", HTML_FOOTER2 = "</body></html>";

    /**
     * Delegates with toggleFocus fixed to true, then keeps the result source.
     */
    public SuggestionTextField(boolean searchEnabled, boolean toggleFocus, TextConsumer ts, Refreshable resultSource) {
        this(searchEnabled, true, ts);
        this.resultSource = resultSource;
    }

    public SuggestionTextField(boolean searchEnabled, boolean toggleFocus, TextConsumer ts) {
        this(searchEnabled, toggleFocus);
        selectionListener = ts;
    }

    /**
     * The base constructor, which the other two reach. The doNotCancelPopup client property is
     * copied from a fresh JComboBox, so a press on the field leaves an open popup showing, as
     * Swing does for combo boxes.
     */
    public SuggestionTextField(boolean searchEnabled, boolean toggleFocus) {
        super(MAX_ITEMS, toggleFocus);
        setSearchEnabled(searchEnabled);
        popup.setBackground(Color.WHITE);
        popup.getScrollPane().setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        popup.getScrollPane().setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        putClientProperty("doNotCancelPopup",
                new JComboBox<>().getClientProperty("doNotCancelPopup"));

        // Each listener is given this field so it can call back into it.
        addKeyListener(new SearchFieldKeyListener(this));
        addComponentListener(new PopupResizeListener(this));
        SearchFocusListener starter = new SearchFocusListener(this);
        addFocusListener(starter);
        addMouseListener(new SearchMouseListener(this));
    }

    public final void setSearchSuppressed(boolean flag) {
        searchSuppressed = flag;
    }

    public final void setPassThrough(boolean flag) {
        passThrough = flag;
    }

    public final void setHistoryEnabled(boolean val) {
        historyEnabled = val;
    }

    private boolean stopSpinner() {
        return historyEnabled;
    }

    private void setExtraItems(Collection val) {
        extraItems = val;
    }

    private Collection getExtraItems() {
        return extraItems;
    }

    public final void setExpandToFit(boolean val) {
        expandToFit = val;
    }

    /**
     * Sizes the popup to its content, limited by the space left in the main window below the
     * anchor, and refreshes the tooltip of every label.
     */
    void resizePopup() {
        final JComponent comp = (popupAnchor != null) ? popupAnchor : this;

        // Clearing the fixed size set at the end of the previous call makes getPreferredSize
        // measure the current content again.
        popup.setPreferredSize(null);
        final Dimension d = popup.getPreferredSize();

        final MainWindow mw = AppStart.getSession().getDesktop();
        // This is the anchor's bottom-left corner in desktop coordinates. For example, a window
        // height of 800, p.y of 300 and a bottom inset of 8 give a maxHeight of 492.
        final Point p = SwingUtilities.convertPoint(comp, 0, comp.getHeight(),
                mw);
        int width = comp.getWidth();
        int height = d.height;
        int maxHeight = mw.getHeight() - p.y - mw.getInsets().bottom;
        // Without expandToFit, wider content stays at the anchor width and scrolls.
        if (expandToFit && d.width > width) {
            width = mw.getWidth() - p.x - mw.getInsets().right;
        }

        // When content is wider than the popup, a horizontal scroll bar appears, so its height is
        // added to keep the last row visible.
        if (width < d.width) {
            height += popup.getScrollPane().getHorizontalScrollBar().getPreferredSize().height;
        }

        if (height > maxHeight) {
            height = maxHeight;
        }
        int tooltipWidth = (int) (width * WIDTH_RATIO);

        // This uses the same lock as buildSuggestionLabels, so labels are not added while tooltips
        // are being set.
        synchronized (componentLabels) {
            final UIDefaults defaults = UIManager.getDefaults();
            // The foreground falls back to black and is replaced by ToolTip.foreground when UI
            // defaults exist.
            String al = UiResources.toHexColor(UiResources.getColor("bubbleBase")), fg = UiResources.toHexColor(Color.BLACK);
            if (defaults != null) {
                fg = UiResources.toHexColor(defaults.getColor("ToolTip.foreground"));
            }
            String tooltip = null;
            for (Map.Entry item : (Set<Map.Entry>) componentLabels.entrySet()) {
                // An item's own tooltip wins over its title; entries whose value is neither kind
                // keep their current tooltip.
                tooltip = null;
                if (item.getValue() instanceof SuggestionItem) {
                    final SuggestionItem si = (SuggestionItem) item.getValue();
                    if (!AppUtils.isNullOrEmpty(si.getTooltip())) {
                        tooltip = si.getTooltip();
                    } else {
                        tooltip = si.getTitle();
                    }
                } else if (item.getValue() instanceof SearchSuggestion) {
                    final SearchSuggestion si = (SearchSuggestion) item.
                            getValue();
                    if (!AppUtils.isNullOrEmpty(si.getTooltip())) {
                        tooltip = si.getTooltip();
                    } else {
                        tooltip = si.getTitle();
                    }
                }
                if (tooltip != null) {
                    ((JLabel) item.getKey()).setToolTipText(AppUtils.
                            tooltipTextWithWidth((JComponent) item.getKey(),
                                    tooltipWidth,
                                    String.format(HIGHLIGHT_HTML_HEADER_FORMAT, fg,
                                            al) + tooltip
                                            + HTML_FOOTER2));
                }
            }

        }
        // The fixed size must be set before pack so that pack uses it.
        popup.setPreferredSize(new Dimension(width, height));
        popup.pack();
        popup.revalidate();
    }

    /**
     * Records the current text as both the snapshot and the last search, so isTextChanged reports
     * false until the text differs.
     */
    public final void initSpinner() {
        snapshotText = getText();
        lastSearchText = getText();
    }

    /**
     * Returns true for keys that move, lock, modify or do nothing to the text. Insert counts only
     * without Shift, so Shift+Insert is treated as editing; F1 to F12 are checked as one range of
     * consecutive key codes.
     */
    public static boolean isNavigationKey(KeyEvent e) {
        int keyCode = 0;
        if ((keyCode = e.getKeyCode()) == KeyEvent.VK_ENTER
                || keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_NUM_LOCK
                || keyCode == KeyEvent.VK_CAPS_LOCK
                || keyCode == KeyEvent.VK_HOME || keyCode == KeyEvent.VK_END
                || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN
                || keyCode == KeyEvent.VK_LEFT
                || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_UP
                || keyCode == KeyEvent.VK_KP_DOWN
                || keyCode == KeyEvent.VK_KP_LEFT || keyCode == KeyEvent.VK_KP_RIGHT
                || keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN
                || (!e.isShiftDown() && keyCode == KeyEvent.VK_INSERT)
                || keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_ALT_GRAPH
                || keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_SCROLL_LOCK
                || keyCode == KeyEvent.VK_PAUSE || keyCode == KeyEvent.VK_PRINTSCREEN
                || keyCode == KeyEvent.VK_CONTEXT_MENU || keyCode == KeyEvent.VK_SHIFT
                || (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12)
                || keyCode == KeyEvent.VK_META) {

            return true;
        }
        return false;
    }

    @Override
    protected final void search() {
        // Only non-blank text searches. The passThrough path records the trimmed text, but the
        // fetcher gets the untrimmed text; for example, "  tax " records "tax" in passThrough mode
        // and sends "  tax " otherwise.
        String s = getText().trim();
        if (!AppUtils.isNullOrEmpty(s)) {
            if (passThrough) {
                if (!searchSuppressed) {
                    lastSearchText = s;
                    super.search();
                }
            } else {
                startSearch(new SuggestionFetcher(getText(), this));
            }
        }
    }

    /**
     * Acts on a chosen label. A null component, meaning nothing is selected, only closes the
     * popup.
     */
    @Override
    protected final void showLabelText(Component comp) {
        if (passThrough) {
            super.showLabelText(comp);
            return;
        }
        popup.setVisible(false);
        if (comp == null) {
            return;
        }

        Object item = componentLabels.get(comp);
        // Focus moves to the desktop before the action, so the opened content or search can take
        // it.
        AppStart.getSession().getDesktop().requestFocusInWindow();

        if (item instanceof SuggestionItem) {
            final SuggestionItem si = (SuggestionItem) item;
            // For type 5, the stripped title replaces the field text, the listener gets it, and a
            // new spin starts flagged as coming from a suggestion.
            if (si.getType() == 5) {
                String str = AppUtils.stripHtml(si.getTitle());
                setText(str);
                if (selectionListener != null) {
                    selectionListener.accept(str);
                }
                fromSuggestion = true;
                startSpinner();
            } else if (si.getType() == 8) {
                fireActionPerformed();
            } else if (AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(si.getId()))) {// open
                ready = false;
                // A positive getSsz becomes the row id, and anything else becomes 0; for example,
                // 12 gives row 12 and -3 gives row 0.
                DocumentState docState = DocumentState.forDocument(AppStart.getSession().getDocumentStore().getDocument(si.getId())).setRowId(si.getSsz() > 0 ? si.getSsz() : 0).setContext(new SearchCallback(this));
                AppStart.getSession().openDocumentState(docState, OpenMode.fromSettings());
            }
        } else if (item instanceof SearchSuggestion) {
            // Only non-null type, year and issuer sets are copied into the query; the sort order
            // comes from the current project.
            final SearchSuggestion ss = (SearchSuggestion) item;
            final SearchQuery sp = new SearchQuery();
            final Set issTypes = ss.getTypes(), issYears = ss.getYears(), issIss = ss.getIssuers();
            if (issTypes != null) {
                sp.newTypes().addAll(issTypes);
            }
            if (issYears != null) {
                sp.newYears().addAll(issYears);
            }
            if (issIss != null) {
                sp.newIssuers().addAll(issIss);
            }
            sp.setSortType(AppStart.getSession().getSession().getProject().getOrderType());
            AppStart.getSession().getDesktop();
            MainWindow.openSearch(sp);
        }
    }

    /**
     * Returns false when there is no last search and the field is empty, when the text equals
     * excludedText, or when it equals lastSearchText. For example, with a last search of "abc",
     * "abc" gives false and "abcd" gives true.
     */
    boolean isTextChanged() {
        String text = getText();
        if ((lastSearchText == null && AppUtils.isNullOrEmpty(text))
                || (excludedText != null && excludedText.equals(text))) {
            return false;
        } else if (lastSearchText != null
                && lastSearchText.equals(text)) {
            return false;
        }
        return true;
    }

    // Enter on the popup: acts on the selected suggestion, or only closes the popup without one.
    public final void acceptSuggestion() {
        showLabelText(popup.getSelected());
    }

    public final void setExcludedText(String str) {
        excludedText = str;
    }

    /**
     * Emptying the field also forgets the last search, so the next non-empty text always counts as
     * changed.
     */
    @Override
    public final void setText(String text) {
        super.setText(text);
        if (AppUtils.isNullOrEmpty(text)) {
            lastSearchText = null;
        }
    }

    /**
     * In passThrough mode the list goes to the superclass on the calling thread; otherwise
     * building happens later on the event thread.
     */
    public final void showSuggestions(List suggestions,
            Map checkedStrings) {
        if (passThrough) {
            super.showResults(suggestions);
            return;
        }
        SwingUtilities.invokeLater(new PopulateTask(this, suggestions,
                checkedStrings));
    }

    /**
     * grabFocus keeps typing in the field after the popup opens.
     */
    void showPopup() {
        if (popupAnchor != null) {
            popup.show(popupAnchor, 0, popupAnchor.getHeight());
        } else {
            popup.show(this, 0, getHeight());
        }
        grabFocus();
    }

    public final void updateSuggestions(List items, Map termMap) {
        SwingUtilities.invokeLater(new UpdateSuggestionsTask(this, items, termMap));
    }

    /**
     * Callers must be on the Swing event thread because this adds components to the popup. Each
     * item becomes one label; the label-to-item pair is stored for selection and tooltips.
     */
    void buildSuggestionLabels(List labels,
            Map termMap) {
        final ImageIcon favoriteIcon = UiResources.getIcon("tf_kedvencek.png"),
                historyIcon = UiResources.getIcon("tf_elozmenyek.png"),
                famousIcon = UiResources.getIcon("famous.png"),
                nextTermIcon = UiResources.getIcon("next_term.png"),
                filterIcon = UiResources.getIcon("nextterm.png"),
                documentIcon = UiResources.getIcon("normal_document.png"),
                emptyIcon = UiResources.getIcon("sugg_empty.png");
        synchronized (componentLabels) {
            // The pattern comes from the last searched text plus every term list in termMap; it is
            // null when there is nothing to highlight.
            final Pattern p = buildHighlightPattern(lastSearchText,
                    termMap);
            for (Object item : labels) {
                String str = null;
                ImageIcon ii = null;
                int type = -1, id = -1;
                // Defaults: a white background, and type and id of -1, which items of neither kind
                // keep.
                Color bg = Color.WHITE;
                if (item instanceof SuggestionItem) {
                    final SuggestionItem pi = (SuggestionItem) item;
                    // Type 5 labels get their own header with originaltext and nextterm styles;
                    // nobr keeps each label on one line.
                    StringBuilder sb = new StringBuilder((pi.getType() == 5) ? "<html><head><style><!-- " + ".originaltext {font-style: italic; font-weight: normal;} "
                            + ".nextterm {font-weight: bold; font-style:normal;} "
                            + "--></style></head><body><nobr>"
                            : PLAIN_HTML_HEADER + "<nobr>");
                    id = pi.getId();
                    String itemText = pi.getTitle();
                    // Types 1 to 4 get highlighted titles and tooltips (the tooltip falls back to
                    // the highlighted title) and then share the numbering step with types 5 to 7;
                    // any other type gets neither.
                    switch (type = pi.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            itemText = highlightMatches(p, itemText, "<span class=\"highlight\">", "</span>");
                            String tt = null;
                            if (!AppUtils.isNullOrEmpty(tt = pi.getTooltip())) {
                                tt = highlightMatches(p, tt, "<span class=\"highlight\">", "</span>");
                            } else {
                                tt = itemText;
                            }
                            pi.setTooltip(tt);
                        // fall through
                        case 5:
                        case 6:
                        case 7:
                            if (AppState.isFlagE()) {
                                // lastIndex advances once per numbered item across all calls.
                                // Ids appear in brackets only when positive.
                                sb.append(Integer.toString(lastIndex++)).append(". ");
                                if (id > 0) {
                                    sb.append("[").append(Integer.toString(id)).
                                            append("] ");
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    sb.append(itemText).append("</nobr>").append(HTML_FOOTER2);
                    str = sb.toString();
                    Color c = null;
                    // The background changes only when the named colour resolves.
                    if (AppUtils.isNotEmpty(pi.getBackgroundColorName())
                            && (c = UiResources.getColor(pi.getBackgroundColorName())) != null) {
                        bg = c;
                    }
                } else if (item instanceof SearchSuggestion) {
                    // These are always shown as type 7, with no highlighting, and keep id -1.
                    final SearchSuggestion ss = (SearchSuggestion) item;
                    type = 7;
                    str = PLAIN_HTML_HEADER + ss.getTitle() + HTML_FOOTER2;
                }

                // icon by item type
                ii = documentIcon;
                switch (type) {
                    case 2:
                        ii = favoriteIcon;
                        break;
                    case 3:
                        ii = historyIcon;
                        break;
                    case 4:
                        ii = famousIcon;
                        break;
                    case 5:
                        ii = nextTermIcon;
                        break;
                    case 7:
                        ii = filterIcon;
                        break;
                    case 8:
                        ii = emptyIcon;
                        break;
                }
                final JLabel l = new JLabel(str, ii, SwingConstants.LEFT);
                popup.add(l);

                final Font f = l.getFont();
                // Keeps the label's font family but forces plain style at FONT_SIZE.
                l.setFont(new Font(f.getFamily(), Font.PLAIN, FONT_SIZE));
                l.setOpaque(true);
                // The denied background applies only to positive ids that ProductRegistry rejects;
                // non-positive ids keep bg.
                l.setBackground((id <= 0 || ProductRegistry.isProductEnabled(id, true, false)) ? bg : deniedBackground);
                l.setForeground(Color.BLACK);

                Color c;
                if (item instanceof SearchSuggestion) {
                    if ((c = UiResources.getColor("suggestedIssuerForeground")) != null) {
                        l.setForeground(c);
                    }
                } else if (type == 8
                        && ((c = UiResources.getColor("suggestedStartSearchForeground")) != null)) {
                    l.setForeground(c);
                }

                // The click listener is told whether this is a type 5 label.
                l.addMouseListener(new SuggestionLabelClickListener(this, type == 5, l));

                componentLabels.put(l, item);
            }
        }
    }

    /**
     * Quoted text becomes one group of the unquoted inner text, with no escaping. Otherwise the
     * split terms and all termMap lists are merged without duplicates, then sorted in descending
     * order so a longer term like "taxes" comes before its prefix "tax" in the alternation. Each
     * term is unquoted, its brackets, dots and question marks escaped, * turned into a run of
     * non-space characters, and optional trailing whitespace allowed. For example, "tax*" and
     * "law" give ((tax[^\s]*(\s)*)|(law(\s)*)). Failures are logged and give null.
     */
    private Pattern buildHighlightPattern(String str,
            Map termMap) {
        Pattern result = null;

        try {
            if (AppUtils.isNullOrEmpty(str)) {
                return null;
            }
            // Terms are lower-cased with the Hungarian locale, the same locale highlightMatches
            // uses on the text.
            String copy = str.trim().toLowerCase(AppConfig.hungarianLocale);
            if (TitleTextSearchFrame.isQuoted(copy)) {
                copy = copy.substring(1, copy.length() - 1);
                return Pattern.compile("(" + copy + ")", CASE_INSENSITIVE);
            }

            final ArrayList terms = SearchFrame.splitTerms(copy);
            if (terms == null) {
                return null;
            }
            final Set tmp = new HashSet(terms);
            if (termMap != null) {
                // termMap values must be lists of strings, or the cast fails and the whole pattern
                // becomes null.
                for (Object item : termMap.values()) {
                    tmp.addAll((List) item);
                }
            }
            ArrayList list = new ArrayList(tmp);
            Collections.sort(list);
            Collections.reverse(list);

            final StringBuffer sb = new StringBuffer();
            for (Object item : list) {
                String term = (String) item;
                if (TitleTextSearchFrame.isQuoted(term)) {
                    term = term.substring(1, term.length() - 1);
                }
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append("(").append(AppUtils.isNullOrEmpty(term) ? term
                        : term.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)").
                                replaceAll("\\.", "\\\\.").replaceAll("\\?",
                                        "\\\\?").replaceAll("\\[", "\\\\[").replaceAll("\\]",
                                        "\\\\]").replaceAll("\\*", "[^\\\\s]*")).append(
                                "(\\s)*)");
            }
            result = Pattern.compile("(" + sb.toString() + ")", CASE_INSENSITIVE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return result;
    }

    /**
     * Applies the same escaping and * wildcard as buildHighlightPattern; null or empty input is
     * returned as is.
     */
    private static String escapeRegex(String str) {
        if (!AppUtils.isNullOrEmpty(str)) {
            return str.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)").
                    replaceAll("\\.", "\\\\.").replaceAll("\\?", "\\\\?").
                    replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]").
                    replaceAll("\\*", "[^\\\\s]*");
        }
        return str;
    }

    /**
     * Wraps each match in the given tags, searching a lower-cased copy but editing the original. A
     * null pattern, empty text or null tag returns the input, and any exception also returns it
     * unchanged. For example, a pattern for "tax" on "Tax law" matches 0 to 4, including the
     * space, giving "<span class="highlight">Tax </span>law".
     */
    final String highlightMatches(Pattern p, String str,
            String tagStart, String tagEnd) {
        String result = str;
        try {
            if (p == null || AppUtils.isNullOrEmpty(str) || tagStart == null
                    || tagEnd == null) {
                return str;
            }
            final Set tagPositions = findTagRanges(str);
            Matcher m = null;
            if ((m = p.matcher(str.toLowerCase(AppConfig.hungarianLocale))) != null) {
                final Map matches = new HashMap();
                while (m.find()) { // create starting -> ending map
                    // The map is keyed by start, so a later match with the same start would
                    // replace the earlier one.
                    matches.put(m.start(), m.end());
                }
                if (!matches.isEmpty()) {
                    final ArrayList keys = new ArrayList(matches.keySet());
                    AppUtils.sortNumbers(keys); // sort them to have them ascending
                    // Working from the last match backwards means inserted tags never shift the
                    // offsets still to be used.
                    for (int i = keys.size() - 1; i >= 0; i--) { // need descending order here to process string 
                        final int starting = (Integer) keys.get(i);
                        final int ending = (Integer) matches.get(starting);
                        // Matches that begin just before or end inside existing markup are
                        // skipped, so tags are never split.
                        if (tagPositions.contains(starting + 1) || tagPositions.contains(ending)) {
                            continue;
                        }
                        result = result.substring(0, starting) + tagStart
                                + result.substring(starting, ending) + tagEnd + result.substring(ending);
                    }
                }

            }
        } catch (Exception e) {
            AppUtils.logException(e);
            result = str;
        }
        return result;
    }

    /**
     * Marks i+1 for every character from a '<' through its '>'. For example, "a<b>c" gives
     * {2,3,4}: a match of "b" (2 to 3) is skipped because 3 is marked, while "c" (4 to 5) is kept.
     */
    private Set findTagRanges(String str) {
        Set positions = new HashSet();
        boolean open = false;
        final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (open == true) {
                if (isTagClose(chars[i])) {
                    positions.add(i + 1);
                    open = false;
                }
            } else if (isTagOpen(chars[i])) {
                open = true;
            }
            if (open == true) {
                positions.add(i + 1);
            }
        }
        return positions;
    }

    private static boolean isTagOpen(char ch) {
        return (ch == '<');
    }

    private static boolean isTagClose(char ch) {
        return (ch == '>');
    }

    public final void setPopupAnchor(JComponent comp) {
        popupAnchor = comp;
    }

    /**
     * Builds the suggestion query, or returns null to skip one. Empty text also forgets the last
     * search. A single character is skipped unless it is an integer, so "a" is skipped and "7" is
     * sent. Text equal to the last search is skipped while the popup is showing. lastSearchText is
     * updated only once a request is built.
     */
    static String buildSearchRequest(String searchText,
            SuggestionTextField searchField) {
        if (AppUtils.isNullOrEmpty(searchText)) {
            searchField.lastSearchText = null;
            return null;
        }
        if ((searchText.length() < 2 && !AppUtils.isInteger(searchText))
                || (searchText.equals(searchField.lastSearchText) && searchField.isPopupShowing())) {
            return null;
        }
        final SearchParams sp = new SearchParams();
        sp.setSearch(searchText);
        sp.setIsTitle(searchField.isAutoSearch());

        // Every request carries the allowed set read when the class loaded.
        sp.createProducts().addAll(defaultFilters);

        if (searchField.extraItems != null) {
            sp.createTypes().addAll(searchField.extraItems);
        }

        sp.setSearchSuggestion(searchField.historyEnabled);

        // Favourites and history are included only when the session returns them.
        final List favorites = AppStart.getSession().getLibraryTree().getFavoriteItems();
        if (favorites != null) {
            sp.createFavorites().addAll(favorites);
        }

        final Collection history = AppStart.getSession().getSession().getHistory().getEntries();
        if (history != null) {
            sp.createHistory().addAll(history);
        }

        searchField.lastSearchText = searchText;
        // Sends the field's current suppression and from-suggestion flags.
        sp.setSkipNextTerms(searchField.searchSuppressed);
        sp.setSkipDocuments(searchField.fromSuggestion);

        return sp.toQueryString();
    }
}
