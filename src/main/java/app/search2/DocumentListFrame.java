/*
 * Shows one page of search results in a desktop frame, with a toolbar for showing details, showing
 * the query, and saving. The static open methods copy the query, build the frame, render the first
 * page through reloadPage, and add the frame to the desktop and task bar. Rendering pages through
 * buildPageHtml fetches any records still missing for that page in fetchDocuments, and merges the
 * returned hit lines and metadata into the shared hit and match maps. Separator records, keyed by
 * 1-based position in itemsByPosition, start groups in the list and set the highlight mode used
 * for the items after them. saveSearch packs the current state into a SaveState, which
 * openFromSnapshot can turn back into a frame.
 */
package app.search2;

import enter.AppStart;

import app.DateCodes;
import app.license.AppState;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.search.HitIndex;
import app.search.LineStruct;
import app.search.SearchExpression;
import app.search.SearchQuery;
import app.search.SearchQueryBase;
import app.search.SearchRequest;
import app.search.SearchSettings;
import app.search.UpdateException;
import app.search3.SaveState;
import app.search3.HitHighlighter;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.OpenMode;
import base.DocumentRecord;
import base.Link;
import jComponents.FrameDesktopPane;
import jComponents.ResultList;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import briteNor.SaveSearchDialog;
import legal.catalog.DocCategory;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;
import legal.catalog.IssuerRegistry;
import legal.catalog.ReferenceKind;
import legal.catalog.YearIndex;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Kereses eredmenyek listazasa ablak
 */
public final class DocumentListFrame extends ResultFrame {

    private static final String HELP_FILE = "DocumentListBase.html";
    /**
     * Page size choices used when the query returns line-level hits. The larger set below is used
     * otherwise; the constructor picks one by searchParams.getLineResults().
     */
    private final DefaultComboBoxModel pageSizesSmall = new DefaultComboBoxModel(new String[]{"100", "200"});
    private final DefaultComboBoxModel pageSizesLarge = new DefaultComboBoxModel(new String[]{"100", "500", "1000"});
    private JButton saveButton = new ToolTipButton(new SearchableComboBox("btnSave.png"));
    private JButton narrowButton = new ToolTipButton(new SearchableComboBox("bt303.png"));
    private JToggleButton showFiltersToggle = new ToolTipToggleButton(new SearchableComboBox("btnShowFilters.png"));
    private JToggleButton showDetailsToggle = new ToolTipToggleButton(new SearchableComboBox("btnShowDetails.png"));
    /**
     * Highlight term sources for titles, text snippets and the document view.
     * ResultList.collectTerms reads them with the current separator mode.
     */
    Map titleHighlights = new HashMap();
    Map textHighlights = new HashMap();
    Map textLineHighlights = new HashMap();
    /**
     * All result slots, indexed from 0; null entries are records not fetched yet, which
     * fetchDocuments fills on demand.
     */
    DocumentRecord[] documents;
    Map facetSelections = new HashMap();
    String frameId = null;
    String savedName = null;
    /**
     * Hit lines per document key, rendered under each item when the details toggle is on;
     * fetchDocuments and mergeHits add to it.
     */
    private Map hitMap = new HashMap();
    /**
     * Per-document match lists, handed on to the document view when a link is opened.
     */
    Map matchMap = new HashMap();
    /**
     * Separator records keyed by the 1-based list position of the item they precede; modeAt and
     * buildPageHtml read the mode and title from them.
     */
    HashMap itemsByPosition;
    Map omittedWords;
    SearchQuery searchParams;
    SearchQuery parentParams;
    private String querySummary;
    Collection selectedItems;
    /**
     * Document ids filled from request keywords during fetching; openLinkInMode checks membership,
     * so it must be non-null once pages load.
     */
    Collection excludedIds;
    boolean decisionsOnly = false;
    boolean favoritesOnly = false;
    boolean paragraphMode = false;
    boolean precedentMode = false;
    boolean precedentParagraphMode = false;
    boolean caseContext = false;
    boolean searchDone = false;
    private boolean uiInitialized = false;
    Boolean inForceOnly = null;
    Boolean withoutAbDecisions = null;
    /**
     * Passed through to SaveState.setSequence when saving; -1 from the simple open methods.
     */
    int maxResults;
    private static final int MAX_ITEMS = 5000;
    private static final String ROW_FORMAT = "<tr><td>%s:</td><td>%s</td></tr>";
    private static final String ITEM_HEADER = "<table class='Item' style='width:100%;background-color:#FFFFFF;';><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";
    private static final String ITEM_FOOTER = "</td><td><hr /></td></tr></table>";

    private DocumentListFrame(SearchQuery searchParams, DocumentRecord[] documents, HashMap itemsByPosition, Map hits, Map matches, Map titleHighlights, Map textHighlights, Map textLineHighlights, String savedSearchTitle, int resultCount, boolean fromSaved, Collection selectedItems, Map omittedWords, Collection excludedIds, Map facetSelections, String savedName, String frameId, boolean decisionsOnly, boolean caseContext, boolean searchDone, SearchQuery parentParams, int maxResults, boolean favoritesOnly, boolean paragraphMode, boolean precedentMode, boolean precedentParagraphMode, Boolean inForceOnly, Boolean withoutAbDecisions) {
        super("DocumentListBase.html", true);
        this.searchParams = searchParams;
        this.parentParams = parentParams;
        // Options are cleared on the frame's own copy of the query; openSearchInternal passes
        // query.copy(), so the caller's query is untouched.
        this.searchParams.setOptions((byte) 0);
        // Ids are reset unless caseContext or favoritesOnly is set. Results are always reset.
        if (!caseContext && !favoritesOnly) {
            this.searchParams.initIds();
        }

        this.searchParams.newClosedSublists();
        // With a saved name the title starts with that name and a lowercase word; without it a
        // capitalized word is used, so both read as one phrase with the text appended next.
        this.title = savedName != null ? savedName + " k" : " K";
        // The scope text depends on whether the query names any products: a non-empty product list
        // gives the subscribed-products wording, otherwise the whole-database wording.
        this.title = this.title + "eres\u00e9si tal\u00e1latok " + (this.searchParams.getProducts() != null && !this.searchParams.getProducts().isEmpty() ? "az el\u0151fizetett kiadv\u00e1nyokban" : "a teljes adatb\u00e1zisban");
        // A frame opened from a saved result gets no save button and an extra title suffix.
        boolean hideSave = fromSaved;
        if (fromSaved) {
            this.title = this.title + " - kor\u00e1bban elmentett keres\u00e9si eredm\u00e9nyek";
        }

        DocumentListFrame frame = this;
        // The details toggle goes first and a separator second, so the other buttons added later
        // follow them.
        frame.toolBar.add(frame.showDetailsToggle, 0);
        frame.toolBar.add(new JToolBar.Separator(null), 1);
        if (!hideSave) {
            frame.toolBar.add(frame.saveButton);
        }

        frame.toolBar.add(frame.showFiltersToggle);
        frame.saveButton.setToolTipText("Keres\u00e9si tal\u00e1latok ment\u00e9se");
        frame.saveButton.setContentAreaFilled(false);
        frame.showFiltersToggle.setToolTipText("Keres\u00e9si felt\u00e9telek megjelen\u00edt\u00e9se");
        frame.showDetailsToggle.setToolTipText("R\u00e9szletek elrejt\u00e9se/mutat\u00e1sa");
        // Details start on, so hit lines render under each item on the first page.
        frame.showDetailsToggle.setSelected(true);
        frame.narrowButton.setToolTipText("Keres\u00e9s sz\u0171k\u00edt\u00e9se");
        frame.clearToolBorders();
        frame.showFiltersToggle.addActionListener(new FiltersToggleListener(frame));
        frame.showDetailsToggle.addActionListener(new DetailsToggleListener(frame));
        frame.saveButton.addActionListener(new SaveSearchListener(frame));
        frame.narrowButton.addActionListener(new NarrowSearchListener(frame));
        frame.setTitle(frame.title);
        this.documents = documents;
        this.itemsByPosition = itemsByPosition;
        this.resultCount = resultCount;
        // Each map is copied only when it is given. Otherwise the empty map created at declaration
        // stays in place; omittedWords has no such default.
        if (hits != null) {
            this.hitMap = AppUtils.copyMap(hits);
        }

        if (matches != null) {
            this.matchMap = AppUtils.copyMap(matches);
        }

        if (titleHighlights != null) {
            this.titleHighlights = AppUtils.copyMap(titleHighlights);
        }

        if (textHighlights != null) {
            this.textHighlights = AppUtils.copyMap(textHighlights);
        }

        if (textLineHighlights != null) {
            this.textLineHighlights = AppUtils.copyMap(textLineHighlights);
        }

        if (omittedWords != null) {
            this.omittedWords = AppUtils.copyMap(omittedWords);
        }

        // The page size choice follows the query mode: line-level results get 100 or 200, document
        // results 100, 500 or 1000.
        this.pageSizeCombo.setModel(this.searchParams.getLineResults() ? this.pageSizesSmall : this.pageSizesLarge);
        // Builds the HTML query summary now; it reads only searchParams, so it can run before the
        // remaining fields are assigned.
        this.buildQuerySummary(savedSearchTitle);
        this.selectedItems = selectedItems;
        // This assigns the argument itself, replacing the copy taken a few lines above.
        this.omittedWords = omittedWords;
        // From here on updateUI may clear the tool button borders; before this the flag keeps it
        // from touching them.
        this.uiInitialized = true;
        this.excludedIds = excludedIds;
        this.decisionsOnly = decisionsOnly;
        this.paragraphMode = paragraphMode;
        this.favoritesOnly = favoritesOnly;
        this.searchDone = searchDone;
        this.caseContext = caseContext;
        this.facetSelections = facetSelections;
        this.savedName = savedName;
        this.frameId = frameId;
        this.maxResults = maxResults;
        this.precedentMode = precedentMode;
        this.precedentParagraphMode = precedentParagraphMode;
        this.inForceOnly = inForceOnly;
        this.withoutAbDecisions = withoutAbDecisions;
    }

    /**
     * Builds rows for a two-column HTML table: a header, one row per base expression with its
     * match mode, one row per non-empty facet with names looked up from catalog lists, then a
     * narrowing section for filters. A saved search title, when given, becomes the first row. Any
     * exception is logged and leaves an empty summary, so the page shows an empty query table
     * instead of failing.
     */
    private void buildQuerySummary(String savedSearchTitle) {
        try {
            StringBuilder summary = new StringBuilder();
            String separator = "; ";
            SearchExpression titleExpression = this.searchParams.getTitleExpression();
            SearchExpression textExpression = this.searchParams.getExpression();
            SearchExpression titleNegation = this.searchParams.getTitleNegation();
            SearchExpression textNegation = this.searchParams.getNegation();
            // The header cell spans two columns and is followed by an empty third cell, a layout
            // the other section headers reuse.
            summary.append("<tr align=\"center\"><td colspan='2'>Kiindul\u00f3 keres\u00e9s</td><td></td></tr>");
            if (titleExpression != null) {
                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "c\u00edmben keresett", titleExpression.getText() + " (" + MatchMode.fromEngineType(titleExpression.getSearchType(), titleExpression.isInParagraph()) + ")"));
            }

            if (textExpression != null) {
                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "sz\u00f6vegben keresett", textExpression.getText() + " (" + MatchMode.fromEngineType(textExpression.getSearchType(), textExpression.isInParagraph()) + ")"));
            }

            if (titleNegation != null) {
                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "c\u00edmben kiz\u00e1rt", titleNegation.getText() + " (" + MatchMode.fromEngineType(titleNegation.getSearchType(), titleNegation.isInParagraph()) + ")"));
            }

            if (textNegation != null) {
                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "sz\u00f6vegben kiz\u00e1rt", textNegation.getText() + " (" + MatchMode.fromEngineType(textNegation.getSearchType(), textNegation.isInParagraph()) + ")"));
            }

            Collection typeCodes = this.searchParams.getTypes();
            Collection years = this.searchParams.getYears();
            Collection legalFields = this.searchParams.getLegalFields();
            Collection issuers = this.searchParams.getIssuers();
            Collection regnumYears = this.searchParams.getCaseYears();
            Collection categoryCodes = this.searchParams.getCategories();
            Collection courtSessions = this.searchParams.getColleges();
            Collection keywordTags = this.searchParams.getTagSymbols();
            Collection numbers = this.searchParams.getNumbers();
            // Each facet row is produced only for a non-null, non-empty selection; the code lists
            // come from the query and their labels from lookup lists passed to buildFacetRows.
            if (years != null && !years.isEmpty()) {
                summary.append(buildFacetRows(YearIndex.getYears(ReferenceKind.LAW, ReferenceKind.CASE), years, "\u00e9v", separator));
            }

            if (numbers != null && !numbers.isEmpty()) {
                StringBuilder numberText = new StringBuilder();
                // the value 0 stands for "every other number"
                String otherMarker = String.valueOf(0);
                // Numbers print in query order joined by "; ". For example [0, 12] gives the
                // catch-all text and then "12".
                for (Object number : numbers) {
                    if (otherMarker.equals(number.toString())) {
                        SearchQueryBase.appendSeparated(numberText, "- minden m\u00e1s -", separator);
                        continue;
                    }
                    SearchQueryBase.appendSeparated(numberText, number.toString(), separator);
                }

                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "sz\u00e1m", numberText.toString()));
            }

            if (legalFields != null && !legalFields.isEmpty()) {
                summary.append(buildFacetRows(AppStart.getSession().getDocumentStore().getChoicesWithAll(true), legalFields, "jogter\u00fclet", separator));
            }

            if (issuers != null && !issuers.isEmpty()) {
                summary.append(buildFacetRows(IssuerRegistry.getIssuersFor(DocScope.GENERAL), issuers, "kibocs\u00e1t\u00f3", separator));
            }

            if (regnumYears != null && !regnumYears.isEmpty()) {
                summary.append(buildFacetRows(YearIndex.getYears(ReferenceKind.REGNUM), regnumYears, "iktat\u00e1s \u00e9ve", separator));
            }

            if (categoryCodes != null && !categoryCodes.isEmpty()) {
                summary.append(buildFacetRows(DocCategory.getLabeledCategories(), categoryCodes, "kateg\u00f3ria", separator));
            }

            if (courtSessions != null && !courtSessions.isEmpty()) {
                summary.append(buildFacetRows(AppStart.getSession().getDocumentStore().getMainChoices(true), courtSessions, "\u00fcgyszak/koll\u00e9gium", separator));
            }

            if (keywordTags != null && !keywordTags.isEmpty()) {
                summary.append(buildFacetRows(AppStart.getSession().getDocumentStore().getSubjects(true), keywordTags, "t\u00e1rgysz\u00f3", separator));
            }

            // For each code, the first general document type whose code array contains it supplies
            // the name; codes that match no type add nothing.
            if (typeCodes != null && !typeCodes.isEmpty()) {
                StringBuilder typeNames = new StringBuilder();
                for (Number code : (Collection<Number>) typeCodes) {
                    for (DocumentType type : (List<DocumentType>) DocumentType.getDocsFor(DocScope.GENERAL)) {
                        if (containsShort(type.getCodes(), code)) {
                            SearchQueryBase.appendSeparated(typeNames, type.getName(), separator);
                            break;
                        }
                    }
                }

                summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "t\u00edpus", typeNames.toString()));
            }

            List filters;
            // The narrowing section appears whenever the filter list is non-null, even if it is
            // empty, in which case only its header is shown.
            if ((filters = this.searchParams.getFilters()) != null) {
                summary.append("<tr align=\"center\"><td colspan='2'>Sz\u0171k\u00edt\u0151 keres\u00e9s</td><td></td></tr>");
                StringBuilder textIncluded = new StringBuilder();
                StringBuilder textExcluded = new StringBuilder();
                StringBuilder titleIncluded = new StringBuilder();
                StringBuilder titleExcluded = new StringBuilder();
                for (SearchExpression filter : (List<SearchExpression>) filters) {
                    String text;
                    // Filters with empty text are skipped. A filter is placed by where it
                    // searches, text first, then title, and then by negation; one that searches
                    // neither is dropped.
                    if (!AppUtils.isNullOrEmpty(text = filter.getText())) {
                        String mode = MatchMode.fromEngineType(filter.getSearchType(), filter.isInParagraph()).toString();
                        if (filter.isSearchInText()) {
                            if (filter.isNegated()) {
                                SearchSettings.appendSeparated(textExcluded, text + " (" + mode + ")", separator);
                            } else {
                                SearchSettings.appendSeparated(textIncluded, text + " (" + mode + ")", separator);
                            }
                        } else if (filter.isSearchInTitle()) {
                            if (filter.isNegated()) {
                                SearchSettings.appendSeparated(titleExcluded, text + " (" + mode + ")", separator);
                            } else {
                                SearchSettings.appendSeparated(titleIncluded, text + " (" + mode + ")", separator);
                            }
                        }
                    }
                }

                // Rows come in a fixed order (title included, text included, title excluded, text
                // excluded), each only when it has content.
                if (titleIncluded.length() > 0) {
                    summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "c\u00edmben keresett", titleIncluded.toString()));
                }

                if (textIncluded.length() > 0) {
                    summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "sz\u00f6vegben keresett", textIncluded.toString()));
                }

                if (titleExcluded.length() > 0) {
                    summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "c\u00edmben kiz\u00e1rt", titleExcluded.toString()));
                }

                if (textExcluded.length() > 0) {
                    summary.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "sz\u00f6vegben kiz\u00e1rt", textExcluded.toString()));
                }
            }

            // The saved title row is put in front of the summary, not appended.
            if (!AppUtils.isNullOrEmpty(savedSearchTitle)) {
                this.querySummary = "<tr><td colspan='2' align='center'>Mentett keres\u00e9s: " + savedSearchTitle + "</td><td></td></tr>" + summary.toString();
                return;
            }

            this.querySummary = summary.toString();
            return;
        } catch (Exception e) {
            AppUtils.logException(e);
            this.querySummary = "";
        }
    }

    /**
     * Linear scan of the code array; the number is narrowed with shortValue before each
     * comparison, so it matches only if its short value equals an entry.
     */
    private static boolean containsShort(short[] codes, Number number) {
        short[] values = codes;
        int length = codes.length;

        for (int index = 0; index < length; ++index) {
            short code;
            if ((code = values[index]) == number.shortValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * For each id in order, the first pair with the same int key adds its label; ids with no
     * matching pair are silently dropped. A row is returned even when no label matched, giving a
     * label with an empty value. Example: pairs (1,"A"),(2,"B") and ids [2,5] give a row whose
     * value is "B".
     */
    private static String buildFacetRows(List pairs, Collection ids, String label, String separator) {
        StringBuilder builder = new StringBuilder();

        for (Object id : ids) {
            for (IntStringPair pair : (List<IntStringPair>) pairs) {
                if (((Number) pair.getFirst()).intValue() == ((Number) id).intValue()) {
                    SearchQueryBase.appendSeparated(builder, (String) pair.getSecond(), separator);
                    break;
                }
            }
        }

        return String.format("<tr><td>%s:</td><td>%s</td></tr>", label, builder.toString());
    }

    public static void openSearch(SearchQuery query, DocumentRecord[] documents, HashMap itemsByPosition, Map hits, Map matches, Map titleHighlights, Map textHighlights, Map textLineHighlights, int resultCount, Collection selectedItems, Map omittedWords, Collection excludedIds, boolean decisionsOnly, boolean favoritesOnly, Boolean inForceOnly, Boolean withoutAbDecisions) {
        // Plain result view: no saved title, no facet state, no parent query, maxResults -1, and
        // all paragraph and precedent modes off.
        openSearchInternal(query, documents, itemsByPosition, hits, matches, titleHighlights, textHighlights, textLineHighlights, null, resultCount, false, selectedItems, omittedWords, excludedIds, null, null, null, decisionsOnly, false, false, null, -1, favoritesOnly, false, false, false, inForceOnly, withoutAbDecisions);
    }

    private static void openSearchWithFilters(SearchQuery query, DocumentRecord[] documents, HashMap itemsByPosition, Map hits, Map matches, Map titleHighlights, Map textHighlights, Map textLineHighlights, int resultCount, Collection selectedItems, Map omittedWords, Collection excludedIds, Map facetSelections, String savedName, String frameId, boolean decisionsOnly, boolean caseContext, boolean searchDone) {
        // Same as openSearch but with facet selections, names and case context; the favorites flag
        // and both in-force flags are left off or null.
        openSearchInternal(query, documents, itemsByPosition, hits, matches, titleHighlights, textHighlights, textLineHighlights, null, resultCount, false, selectedItems, omittedWords, excludedIds, facetSelections, savedName, frameId, decisionsOnly, caseContext, searchDone, null, -1, false, false, false, false, null, null);
    }

    public static void openSearchDetailed(SearchQuery query, DocumentRecord[] documents, HashMap itemsByPosition, Map hits, Map matches, Map titleHighlights, Map textHighlights, Map textLineHighlights, int resultCount, Collection selectedItems, Map omittedWords, Collection excludedIds, Map facetSelections, String savedName, String frameId, boolean decisionsOnly, boolean caseContext, boolean searchDone, boolean paragraphMode, SearchQuery parentQuery, int maxResults, boolean precedentMode, boolean precedentParagraphMode) {
        // Detailed entry point that also carries the parent query, maxResults and the paragraph
        // and precedent modes.
        openSearchInternal(query, documents, itemsByPosition, hits, matches, titleHighlights, textHighlights, textLineHighlights, null, resultCount, false, selectedItems, omittedWords, excludedIds, facetSelections, savedName, frameId, false, caseContext, searchDone, parentQuery, maxResults, false, paragraphMode, precedentMode, precedentParagraphMode, null, null);
    }

    private static void openSearchInternal(SearchQuery query, DocumentRecord[] documents, HashMap itemsByPosition, Map hits, Map matches, Map titleHighlights, Map textHighlights, Map textLineHighlights, String savedSearchTitle, int resultCount, boolean fromSaved, Collection selectedItems, Map omittedWords, Collection excludedIds, Map facetSelections, String savedName, String frameId, boolean decisionsOnly, boolean caseContext, boolean searchDone, SearchQuery parentQuery, int maxResults, boolean favoritesOnly, boolean paragraphMode, boolean precedentMode, boolean precedentParagraphMode, Boolean inForceOnly, Boolean withoutAbDecisions) {
        // Nothing opens when the query or the record array is null.
        if (query != null && documents != null) {
            DocumentListFrame frame;
            (frame = new DocumentListFrame(query.copy(), documents, itemsByPosition, hits, matches, titleHighlights, textHighlights, textLineHighlights, savedSearchTitle, resultCount, fromSaved, selectedItems, omittedWords, excludedIds, facetSelections, savedName, frameId, decisionsOnly, caseContext, searchDone, parentQuery != null ? parentQuery.copy() : null, maxResults, favoritesOnly, paragraphMode, precedentMode, precedentParagraphMode, inForceOnly, withoutAbDecisions)).reloadPage(true);
            AppStart.getSession().getDesktop();
            MainWindow.getDesktopPane().add(frame);
            AppStart.getSession().getDesktop().getTaskBar().addFrameButton(frame.getTitle(), frame);
            frame.show();
        }
    }

    public static void openFromSnapshot(SaveState state) {
        // Rebuilds a frame from saved state by passing its getters positionally to
        // openSearchInternal. The hit map argument is null, so the frame starts with an empty hit
        // map. fromSaved is true, which hides the save button, and describe() supplies the saved
        // title row.
        openSearchInternal(state.getMainBoard(), state.getCells(), state.getExtras(), null, state.getCodesByDocument(), state.getTitleHighlights(), state.getTextHighlights(), state.getCategories(), state.describe(), state.getSize(), true, state.getSelectedBytes(), state.getIndex(), state.getSelectedInts(), null, state.getPrimaryLabel(), state.getSecondaryLabel(), state.isStrictMode(), state.hasExtended(), state.isHidden(), state.getAuxBoard(), state.getSequence(), state.isReversed(), state.isLocked(), state.isFrozen(), state.isReadonly(), state.getOptionalFlagOne(), state.getOptionalFlagTwo());
    }

    private void initLayout(boolean hideSave) {
        this.toolBar.add(this.showDetailsToggle, 0);
        this.toolBar.add(new JToolBar.Separator(null), 1);
        if (!hideSave) {
            this.toolBar.add(this.saveButton);
        }

        this.toolBar.add(this.showFiltersToggle);
        this.saveButton.setToolTipText("Keres\u00e9si tal\u00e1latok ment\u00e9se");
        this.saveButton.setContentAreaFilled(false);
        this.showFiltersToggle.setToolTipText("Keres\u00e9si felt\u00e9telek megjelen\u00edt\u00e9se");
        this.showDetailsToggle.setToolTipText("R\u00e9szletek elrejt\u00e9se/mutat\u00e1sa");
        this.showDetailsToggle.setSelected(true);
        this.narrowButton.setToolTipText("Keres\u00e9s sz\u0171k\u00edt\u00e9se");
        this.clearToolBorders();
        this.showFiltersToggle.addActionListener(new FiltersToggleListener(this));
        this.showDetailsToggle.addActionListener(new DetailsToggleListener(this));
        this.saveButton.addActionListener(new SaveSearchListener(this));
        this.narrowButton.addActionListener(new NarrowSearchListener(this));
        this.setTitle(this.title);
    }

    /**
     * Removes the borders from all four tool buttons; updateUI calls it again after a
     * look-and-feel change.
     */
    private void clearToolBorders() {
        this.saveButton.setBorder(null);
        this.showFiltersToggle.setBorder(null);
        this.showDetailsToggle.setBorder(null);
        this.narrowButton.setBorder(null);
    }

    /**
     * After the superclass refresh restores default borders, they are cleared again, but only once
     * construction has finished.
     */
    @Override
    public final void updateUI() {
        super.updateUI();
        if (this.uiInitialized) {
            this.clearToolBorders();
        }

    }

    /**
     * Makes sure slots from..to-1 are fetched, then returns them as a new array of length to-from;
     * to must not exceed documents.length.
     */
    private DocumentRecord[] loadRange(int from, int to) {
        fetchDocuments(this.searchParams, this.documents, this.itemsByPosition, from, to);
        DocumentRecord[] range = new DocumentRecord[to - from];
        System.arraycopy(this.documents, from, range, 0, range.length);
        return range;
    }

    private void ensureLoaded(int from, int to) {
        fetchDocuments(this.searchParams, this.documents, this.itemsByPosition, from, to);
    }

    /**
     * Loads the missing (null) records between from and to; records without a document key
     * are stored in the separator map by their 1-based position.
     */
    void fetchDocuments(SearchQuery query, DocumentRecord[] records, Map separators, int from, int to) {
        // A run of null slots is found by start and end. When the end is set, one search request
        // is sent for it with page set to the run start and rows to the run end plus one. Example:
        // from 0 to 100 with all slots null gives start 0, end 99 at the last index, then page 0
        // and rows 100. After a request both markers reset, so later null runs in the same range
        // get their own request.
        int rangeStart = -1;
        int rangeEnd = -1;

        for (int index = from; index < to; ++index) {
            DocumentRecord record;
            // A null slot opens a run only if none is open; if it is also the last index the run
            // ends at to.
            if ((record = records[index]) == null && rangeStart == -1) {
                rangeStart = index;
                if (index == to - 1) {
                    rangeEnd = to;
                }
            } else if (rangeStart != -1 && (record != null || index == to - 1 && record == null)) {
                rangeEnd = index;
            }

            if (rangeStart != -1 && rangeEnd != -1) {
                query.setPage(rangeStart);
                query.setRows(rangeEnd + 1);
                String queryString = query.toQueryString();

                try {
                    SearchRequest request = AppStart.getSession().getDocumentStore().search(queryString);
                    Map tags;
                    // Line-level hit tags are merged only for line-result queries; a null hit map
                    // adopts the returned map itself.
                    if (query.getLineResults() && (tags = request.getTags()) != null && !tags.isEmpty()) {
                        if (this.hitMap != null) {
                            this.hitMap.putAll(tags);
                        } else {
                            this.hitMap = tags;
                        }
                    }

                    if (request.getKeywords() != null) {
                        // Keywords from each request are added to excludedIds, which therefore
                        // must be non-null whenever a page is fetched.
                        this.excludedIds.addAll(request.getKeywords());
                    }

                    Map metadata;
                    if ((metadata = request.getMetadata()) != null && !metadata.isEmpty()) {
                        if (this.matchMap != null) {
                            this.matchMap.putAll(metadata);
                        } else {
                            this.matchMap = metadata;
                        }
                    }

                    // Results with a positive document key fill slots from the run start onward.
                    // Others are separators stored under the 1-based position of the next slot.
                    // Example: a separator arriving when target is 4 is stored under key 5.
                    int target = rangeStart;
                    for (DocumentRecord result : (Vector<DocumentRecord>) request.getResultsVector()) {
                        if (result.getDocumentKey() > 0) {
                            records[target] = result;
                            ++target;
                        } else {
                            separators.put(target + 1, result);
                        }
                    }
                } catch (UpdateException e) {
                    AppUtils.logException(e);
                }

                rangeStart = -1;
                rangeEnd = -1;
            }
        }

    }

    /**
     * Adds the given hits to the hit map, or adopts the given map itself when there is none; null
     * or empty input changes nothing.
     */
    private void mergeHits(Map hits) {
        if (hits != null && !hits.isEmpty()) {
            if (this.hitMap != null) {
                this.hitMap.putAll(hits);
            } else {
                this.hitMap = hits;
            }

        }
    }

    /**
     * Same merge rule as mergeHits, applied to the match map.
     */
    private void mergeMatches(Map matches) {
        if (matches != null && !matches.isEmpty()) {
            if (this.matchMap != null) {
                this.matchMap.putAll(matches);
            } else {
                this.matchMap = matches;
            }

        }
    }

    /**
     * Gives the highlight mode in force at a 1-based position. A separator at that position
     * supplies it directly; otherwise the separator with the largest key below the position wins.
     * Keys of 0 or less never count, and with no separators the result is 0. Example: separators
     * at 1 and 51 give position 70 the mode of the one at 51.
     */
    private byte modeAt(int position) {
        byte mode = 0;
        if (this.itemsByPosition == null) {
            return 0;
        } else {
            int closest = 0;
            if (this.itemsByPosition.containsKey(position)) {
                mode = ((DocumentRecord) this.itemsByPosition.get(position)).getMode();
            } else {
                for (Map.Entry entry : (Set<Map.Entry>) this.itemsByPosition.entrySet()) {
                    int key;
                    if ((key = (Integer) entry.getKey()) > closest && key < position) {
                        closest = key;
                        mode = ((DocumentRecord) entry.getValue()).getMode();
                    }
                }
            }

            return mode;
        }
    }

    /**
     * Fills the page template's placeholders for the current page. The item range runs from
     * pageIndex*pageSize to the smaller of the next page start and resultCount. Example: page 2,
     * size 100, 250 results covers slots 200 to 249, shown as items 201 to 250. On an exception
     * the template is returned with whatever replacements were already done.
     */
    @Override
    protected final synchronized String buildPageHtml() {
        String page = this.html;

        try {
            StringBuilder contents = new StringBuilder();
            // Font sizes come from fixed indexes in the font table, one for body text and one for
            // titles.
            page = page.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
            page = page.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
            int itemNumber = 1;
            int pageStart = this.pageIndex * this.pageSize;
            int pageEnd = this.pageIndex * this.pageSize + this.pageSize > this.resultCount ? this.resultCount : this.pageIndex * this.pageSize + this.pageSize;
            // The mode starts as the one in force at the page's first position, so a page that
            // opens without its own separator keeps the mode of the previous group.
            byte mode = this.modeAt(this.pageSize * this.pageIndex + 1);

            DocumentRecord[] pageRecords;
            // Loading the range fills missing slots first, so the records below are the fetched
            // ones.
            int length = (pageRecords = this.loadRange(pageStart, pageEnd)).length;

            for (int index = 0; index < length; ++index) {
                DocumentRecord record;
                if ((record = pageRecords[index]) != null) {
                    int documentKey = record.getDocumentKey();
                    boolean subscribed = ProductRegistry.isProductEnabled(documentKey, false, false);
                    // The number shown counts only rendered records, since itemNumber grows for
                    // non-null slots alone.
                    int position = this.pageSize * this.pageIndex + itemNumber;
                    // A separator at this position switches the mode for this and later items and
                    // draws a header line with its title, minus leading and trailing dashes.
                    if (this.itemsByPosition != null && this.itemsByPosition.containsKey(position)) {
                        DocumentRecord separator = (DocumentRecord) this.itemsByPosition.get(position);
                        mode = separator.getMode();
                        contents.append("<table class='Item' style='width:100%;background-color:#FFFFFF;';><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>");
                        contents.append(separator.getTitle().replaceAll("^-*|-*$", ""));
                        contents.append("</td><td><hr /></td></tr></table>");
                    }

                    String description = "";
                    if (AppState.isFlagE()) {
                        description = AppUtils.describeDocument(record, null, null);
                    }

                    String[] labelParts = record.getLabelParts(false);
                    // Documents the store reports as inaccessible get the offline link class,
                    // which the hit line links below reuse.
                    String linkClass = !AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(documentKey)) ? "OFFLINE_LINK" : "DOCUMENT_LINK";
                    String linkStart = new StringBuilder().append(". <a class=\"").append(linkClass).append("\" href=\"http://").append("documents").append("/").append(documentKey).toString();
                    List titleTerms = ResultList.collectTerms(this.titleHighlights, mode);
                    String label = linkStart + "\">" + HitHighlighter.highlight(labelParts[0] + description, "<font style=\"font-weight:bold;\">%s</font>", (ArrayList) titleTerms) + "</a> ";
                    label = label + HitHighlighter.highlight(labelParts[1], "<font style=\"font-weight:bold;\">%s</font>", (ArrayList) titleTerms);
                    String itemHtml = "<div class=\"" + (subscribed ? "Item" : "ItemNotSubscribed") + "\">" + position;
                    itemHtml = itemHtml + AppUtils.openingTags(record) + label + AppUtils.closingTags(record);
                    itemHtml = itemHtml + "</div>\r\n";
                    // Hit lines are drawn only when details are on and the hit map has an entry
                    // for this document key.
                    if (this.searchParams != null && this.hitMap != null && this.showDetailsToggle.isSelected() && this.hitMap.containsKey(documentKey)) {
                        HitIndex hits = (HitIndex) this.hitMap.get(documentKey);
                        List hitLines = hits.getItems();

                        for (LineStruct line : (List<LineStruct>) hitLines) {
                            String statePrefix = "";
                            short validFrom = line.getSd();
                            short validTo = line.getEd();
                            String message;
                            String[] messageParts;
                            // Each hit message is tab-separated: field 0 is the snippet, field 2
                            // the link text (default "Link" when missing or blank), and field 3,
                            // if present, is joined onto it with a space.
                            if ((message = line.getMessage()) != null && (messageParts = message.split("\t")).length != 0) {
                                String snippet = messageParts[0];
                                String linkText = messageParts.length >= 3 && !AppUtils.isNullOrEmpty(messageParts[2].trim()) ? messageParts[2].trim() : "Link";
                                if (messageParts.length > 3) {
                                    linkText = AppUtils.joinNonEmpty(linkText, messageParts[3], " ");
                                }

                                String stateLink;
                                String stateText;
                                // When the start code is above the end code, no row link is made
                                // and the state cell carries a fixed notice; otherwise the link
                                // opens the document at this line's row id.
                                if (validFrom > validTo) {
                                    stateLink = linkText;
                                    stateText = "hat\u00e1lybal\u00e9p\u00e9s el\u0151tt hat\u00e1lytalan\u00edtva</b></td></tr><tr><td colspan=2><font color=\"red\">Megnyit\u00e1shoz kattintson a dokumentum c\u00edm\u00e9re.</font>";
                                } else {
                                    stateLink = new StringBuilder().append("<a class=\"").append(linkClass).append("\"  href=\"http://").append("documents").append("/").append(documentKey).append("?rowid=").append(line.getSid()).append("\">").append(linkText).append("</a>").toString();
                                    // The start value -32000 and the start value 32767 each get a
                                    // fixed label. For other values, an end of 32765 or a start of
                                    // 32766 prints only the known side as a date, and anything
                                    // else prints both dates joined by " - ".
                                    switch (validFrom) {
                                        case -32000:
                                            stateText = "K\u00f6zl\u00f6ny\u00e1llapot";
                                            break;
                                        case 32767:
                                            stateText = "id\u0151\u00e1llapot n\u00e9lk\u00fcl";
                                            break;
                                        default:
                                            // Gazette lines get a prefix in front of the date
                                            // text; the two fixed labels above never carry it.
                                            if (line.isGazette()) {
                                                statePrefix = "K\u00f6zl\u00f6ny\u00e1llapot, ";
                                            }

                                            if (validTo == 32765) {
                                                stateText = statePrefix + DateCodes.formatDate((int) validFrom).concat(" - bizonytalan");
                                                break;
                                            }

                                            if (validFrom == 32766) {
                                                stateText = statePrefix + "bizonytalan - ".concat(DateCodes.formatDate((int) validTo));
                                                break;
                                            }

                                            stateText = statePrefix + DateCodes.formatDate((int) validFrom) + " - " + DateCodes.formatDate((int) validTo);
                                            break;
                                    }
                                }

                                List snippetTerms = ResultList.collectTerms(this.textHighlights, mode);
                                itemHtml = itemHtml + "<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">";
                                itemHtml = itemHtml + "<table><tr><td width=\"100\"><b>" + stateLink + "</b></td><td><b>";
                                itemHtml = itemHtml + stateText + "</b></td></tr></table>";
                                itemHtml = itemHtml + HitHighlighter.highlight(snippet, "<font color=\"black\" style=\"background-color: yellow;\">%s</font>", (ArrayList) snippetTerms);
                                itemHtml = itemHtml + "<hr>";
                                itemHtml = itemHtml + "</div>\r\n";
                            }
                        }

                        // At 100 or more hit lines a red note follows, showing the count actually
                        // listed.
                        if (hitLines.size() >= 100) {
                            itemHtml = itemHtml + "<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">";
                            itemHtml = itemHtml + "<font color=\"red\">Ez a dokumentum els\u0151 " + hitLines.size() + " tal\u00e1lata. A dokumentum c\u00edm\u00e9re kattintva, \u00e9s a k\u00edv\u00e1nt id\u0151\u00e1llapotot be\u00e1ll\u00edtva megtal\u00e1lhatja valamennyi tal\u00e1latot.</font>";
                            itemHtml = itemHtml + "<hr>";
                            itemHtml = itemHtml + "</div>\r\n";
                        }
                    }

                    contents.append(itemHtml);
                    ++itemNumber;
                }
            }

            // The query table is filled in only while the filter toggle is selected; otherwise the
            // placeholder becomes empty.
            page = page.replace("-*CONTENTS*-", contents.toString().intern());
            page = page.replace("-*TITLE*-", this.title);
            page = page.replace("-*ITEMCOUNT*-", String.valueOf(this.resultCount));
            page = page.replace("-*PAGEFROM*-", String.valueOf(this.pageIndex * this.pageSize + 1));
            page = page.replace("-*PAGETO*-", String.valueOf(pageEnd));
            String query = "";
            if (this.showFiltersToggle.isSelected()) {
                query = "<table class='Query'>" + this.querySummary + "</table>";
            }

            page = page.replace("-*QUERY*-", query);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return page;
    }

    @Override
    public final void openLink(int documentKey) {
    }

    /**
     * Finds the highlight mode for the clicked document by scanning from the current page start to
     * the end of the array; the first slot with that key decides, using its 1-based position. If
     * none matches, the mode stays 0. Hits and matches for the key are looked up, and each may be
     * null.
     */
    @Override
    public final void openLinkInMode(int documentKey, int position, Link link, OpenMode openMode) {
        DocumentRecord document = AppStart.getSession().getDocumentStore().getDocument(documentKey);
        byte mode = 0;

        for (int index = this.pageIndex * this.pageSize; index < this.documents.length; ++index) {
            DocumentRecord record;
            if ((record = this.documents[index]) != null && record.getDocumentKey() == documentKey) {
                mode = this.modeAt(index + 1);
                break;
            }
        }

        HitIndex hits = null;
        List matches = null;
        if (this.hitMap != null && this.hitMap.containsKey(documentKey)) {
            hits = (HitIndex) this.hitMap.get(documentKey);
        }

        if (this.matchMap != null && this.matchMap.containsKey(documentKey)) {
            matches = (List) this.matchMap.get(documentKey);
        }

        // excludedIds must not be null here. The frame opened by createRequest becomes this
        // frame's child.
        this.attachChildFrame(ResultList.createRequest(documentKey, position, mode, document, this.textLineHighlights, hits, matches, openMode, this.selectedItems, this.excludedIds.contains(Integer.valueOf(documentKey)), this.searchParams.isOnlyExactMatches()));
    }

    /**
     * Places a new result frame. If no visible, non-iconified frame is recorded, a 675x350 area is
     * centered over the active document or the visible desktop and kept inside the desktop.
     * Otherwise the frame cascades 19 pixels from the recorded frame with the largest x, but only
     * if it still fits. Example: last frame at (100,80) on a 1000x700 desktop gives (119,99); at
     * (400,80) it stays at (400,80).
     */
    @Override
    protected final Point computeFrameBounds() {
        Point location = new Point(0, 0);
        Enumeration frames = openFrames.keys();

        while (frames.hasMoreElements()) {
            ResultFrame frame;
            Point framePoint;
            // Only the x coordinate decides which frame is used for cascading; ties keep the
            // earlier one.
            if ((frame = (ResultFrame) frames.nextElement()).isVisible() && !frame.isIcon() && (framePoint = (Point) openFrames.get(frame)).getX() > location.getX()) {
                location = framePoint;
            }
        }

        AppStart.getSession().getDesktop();
        FrameDesktopPane desktop;
        Rectangle bounds = (desktop = MainWindow.getDesktopPane()).getBounds();
        Point result;
        if (location.getX() == 0.0D) {
            Rectangle area = AppUtils.centerRect((AppStart.getSession().getActiveDocument() != null ? AppStart.getSession().getActiveDocument().getBounds() : desktop.getVisibleRect()).getBounds(), 675, 350);
            result = new Point(area.getX() + 675.0D < bounds.getWidth() ? (int) area.getX() : (int) bounds.getWidth() - 675, area.getY() + 350.0D < bounds.getHeight() ? (int) area.getY() : (int) bounds.getHeight() - 350);
        } else {
            int offset = 0;
            if (!(location.getX() + 19.0D + 675.0D > bounds.getWidth()) && !(location.getY() + 19.0D + 350.0D > bounds.getHeight())) {
                offset = 19;
            }

            result = new Point((int) location.getX() + offset, (int) location.getY() + offset);
        }

        return result;
    }

    /**
     * Records this frame's location in the shared map that computeFrameBounds reads for later
     * frames.
     */
    @Override
    protected final void onInit() {
        openFrames.put(this, new Point(this.getX(), this.getY()));
    }

    /**
     * A dialog result of 0 cancels. Otherwise a SaveState is built from a copy of the query with
     * page and rows reset to 0, plus names, parent query and maxResults. Choice 1 saves titles
     * only in a background SaveTask after a notice, with line results turned off. Any other choice
     * adds each facet selection to the state and puts it in the library tree right away.
     */
    void saveSearch() {
        boolean noTreeProduct = this.searchParams.getTreeSearchProd() == null;
        SaveSearchDialog dialog = new SaveSearchDialog(noTreeProduct);
        dialog.setVisible(true);
        int choice;
        if ((choice = SaveSearchDialog.getResult()) == 0) {
            return;
        }

        SaveState state = new SaveState(this.searchParams.copy(), this.documents, this.titleHighlights, this.textHighlights, this.itemsByPosition, this.matchMap, SaveSearchDialog.getSavedName(), this.textLineHighlights, this.resultCount, this.selectedItems, this.omittedWords, this.excludedIds, this.decisionsOnly, this.caseContext, this.searchDone, this.favoritesOnly, this.paragraphMode, this.precedentMode, this.precedentParagraphMode, this.inForceOnly, this.withoutAbDecisions);
        state.setPrimaryLabel(this.savedName);
        state.setSecondaryLabel(this.frameId);
        state.setAuxBoard(this.parentParams != null ? this.parentParams.copy() : null);
        state.setSequence(this.maxResults);
        SearchQuery query;
        (query = state.getMainBoard()).setPage(0);
        query.setRows(0);
        if (choice == 1) {
            AppUtils.showDialog(this, "A tal\u00e1latok ment\u00e9sekor minden esetben csak a dokumentumok c\u00edme ker\u00fcl ment\u00e9sre.", "Figyelem", 0);
            // The frame is set to waiting here; the background SaveTask runs after this method has
            // returned.
            this.setWaiting(true);
            query.setLineResults(false);
            (new SaveTask(this, query, state)).start();
        } else {
            if (this.facetSelections != null) {
                // Each facet selection is routed by its type to the matching SaveState adder;
                // types not listed in the switch are ignored.
                for (Map.Entry entry : (Set<Map.Entry>) this.facetSelections.entrySet()) {
                    Collection values = (Collection) entry.getValue();
                    switch ((FacetType) entry.getKey()) {
                        case Year:
                            state.addYears(values);
                            break;
                        case Number:
                            state.addNumbers(values);
                            break;
                        case Types:
                            state.addTypes(values);
                            break;
                        case Issuers:
                            state.addIssuers(values);
                            break;
                        case CaseYears:
                            state.addCaseYears(values);
                            break;
                        case IssuerColleges:
                            state.addColleges(values);
                            break;
                        case Categories:
                            state.addCategoryCodes(values);
                            break;
                        case LegalFields:
                            state.addLegalFields(values);
                            break;
                        case Tagsynms:
                            state.addTagSymbols(values);
                    }
                }
            }

            AppStart.getSession().getLibraryTree().addSearchItem(state);
        }

    }
}
