package app.ui2;

import app.loader.DocumentLoader;
import app.loader.RecordIndex;
import app.loader.UnifiedViewBuilder;
import app.loader.YearRange;
import app.license.AppState;
import app.license.UiResources;
import app.reference.CommParaIndex;
import app.util.AppUtils;
import app.util.Pair;
import app.util.PathUtils;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.TextLayout2;
import app.ui.SearchableComboBox;

import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.SaveHintPane;
import jComponents.TocSplitPane;
import jComponents.ColorButton;
import jComponents.TocPanel;
import jComponents.HitsSearchPanel;
import jComponents.SearchPanel2;
import jComponents.StateComboBox;
import jComponents.SuggestField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

// Document frame: refreshing the view, time-state changes, navigation, the reverse-links
// panel and the layout of the displayed rows.
public class DocumentFrame extends AbstractPanelBase {

    // --- Fields ---
    private static long timeoutMillis = 30000L;
    private static final int NARROW_WIDTH = 160;
    private static final int WIDE_WIDTH = 300;
    private static final int ROW_MARGIN = 10;

    base.DocumentState document;
    DocumentLoader currentSelection = null;
    // Date range for the next bookmark jump; cleared once used
    private YearRange currentDocument = null;

    SaveHintPane backPanel2 = new SaveHintPane();
    SaveHintPane auxPane = new SaveHintPane(this);
    TocSplitPane splitPane;

    private JPanel bottomPanel2 = new JPanel(new BorderLayout());
    private JPanel extraPanel = new JPanel(new BorderLayout());

    JPanel centerPanel = new JPanel(new BorderLayout());
    ColorButton findPalette = new ColorButton();
    base.AiButton banner;
    JPanel rightGrid = new JPanel(new GridBagLayout());

    private boolean busy = false;
    private TocPanel leftPanel = null;
    TemplateEditor compareModel;

    JScrollBar scrollBar = new RefreshingScrollBar(this);

    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    DocumentPanel pageView = null;
    private int currentPageIndex = 0;


    JEditorPane htmlPane;
    private JScrollPane htmlScroll = new JScrollPane();
    private JPanel holderPanel;
    SearchPanel2 exportToolbar;
    private CommParaIndex contextRegistry;
    private HitsSearchPanel changeNavigator;

    StateComboBox stateHistory = new StateComboBox();
    private JButton searchTemplateButton = new ToolTipButton(new SearchableComboBox("bt307.png"));
    private JButton printButton = new ToolTipButton(new SearchableComboBox("bt110.png"));
    SuggestField historyControl = new SuggestField();

    JCheckBox commentCheck = new JCheckBox("Kijelölt részek megjegyzése");
    private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");
    private JMenuItem nextDocItem = new JMenuItem("Következő dokumentum");

    private JPanel bottomPanel = new JPanel(new BorderLayout());

    private JLabel statusLabel = new JLabel();
    private JLabel pageLabel = new JLabel();
    private JLabel dateLabel = new JLabel();
    private JLabel infoLabel = new JLabel();
    JPanel infoPanel = new JPanel(new BorderLayout());

    DocFrameType viewMode;
    /** Bookmark set as the model index on the next time-state change */
    private base.Bookmark cachedPosition;

    private boolean busy2 = false;
    private boolean initialized = false;
    boolean compactLayout = false;

    private static final String BACK_JUMP_TEXT = "<html><p>Visszaugrás: %s (ide kattintás vagy BAL nyíl)</p></html>";
    private static final String FORWARD_JUMP_TEXT = "<html><p align=\"right\">Előre ugrás: %s (ide kattintás vagy JOBB nyíl)</p></html>";
    private static final String BACK_TO_STATE_TEXT = "<html><p>Visszaugrás erre az időállapotra: %s (ide kattintás vagy BAL nyíl)</p></html>";
    private static final String FORWARD_TO_STATE_TEXT = "<html><p align=\"right\">Előre ugrás erre az időállapotra: %s (ide kattintás vagy JOBB nyíl)</p></html>";
    private static final String EMPTY_STATE_TEXT = "";
    private static final String BEFORE_1990_TEXT = "1990. év előtti időállapotban";
    private static final String UP_ICON = "chup.png";
    private static final Map LOOKUP_MAP = new ReverseLinkImages();

    // --- Methods ---

    public final void refreshView(boolean keepState, boolean refreshAll) {
        refreshViewState(keepState, refreshAll, !keepState);
    }

    public final void refreshViewState(boolean keepState, boolean refreshAll, boolean savePosition) {
        base.DocumentModel model = pageView.getDocument();
        List list = this.document.getRows();

        pageView.setSelecting(false);
        this.currentSelection.resetMarks();
        this.currentSelection.resetHighlights();

        if (savePosition) {
            commitPosition();
        }

        if (!keepState) {
            clearPendingState();
            reloadDocument2(true);
        }
        if (refreshAll) {
            model.refreshAll();
        }
        if (this.applyBlockPairs(list)) {
            this.setPanelVisible(true);
            this.document.setRows(new LinkedList(this.getSelectedParts()));
            this.commentCheck.setSelected(true);
        }

        updateNavigationState();
        updateStatusBar();
        this.pageView.requestRepaint(true);
        this.pageView.repaintIfRequested();
    }

    final boolean tryRestoreFromHistory() {
        boolean found = false;
        if (!AppUtils.isNullOrEmpty(this.document.getLocation())) {
            base.DocElement element;
            if ((element = this.currentSelection.findByLocation(this.document.getLocation())) != null) {
                this.document.setRowId(element.getSszCode());
                found = true;
            } else {
                this.showMessage("Ebben a nézetben nincsen " + describeLocation(this.document.getLocation(), this.document.getDocumentId()) + " !");
            }
            this.document.setLocation((String) null);
        }
        return found;
    }

    private void showErrorLater(String message) {
        this.refreshContent(true);
        SwingUtilities.invokeLater(new DocLoadTask(this, message));
    }

    public final void showMessage(String message) {
        SwingUtilities.invokeLater(new DocOpenTask(this, message));
    }

    // Builds the layout of the element's block that is valid in the given range;
    // note rows directly before it are taken in as well.
    private DocumentLayout findMatchingPage(base.DocElement element, YearRange range) {
        if (!AppState.isInRange(element, range, this.document.isTocView())) {
            return null;
        }
        base.DocumentModel model = this.pageView.getDocument();
        Vector vector = new Vector();
        Collection collection = new LinkedList();
        Vector elements;
        int size = (elements = model.getContext().getElements()).size();
        int indexOf = elements.indexOf(element);
        if (AppState.isNoteRecord(element) || AppState.hasMarkers(element, new byte[]{})) {
            boolean noteStart = AppState.isNoteRecord(element);
            for (int i = indexOf - 1; i >= 0; i--) {
                base.DocElement previous;
                boolean isNote = AppState.isNoteRecord(previous = (base.DocElement) elements.get(i));
                boolean matches;
                if ((matches = AppState.isInRange(previous, range, this.document.isTocView())) && isNote) {
                    noteStart = true;
                    indexOf = i;
                } else if (matches || noteStart) {
                    break;
                }
            }
        }

        short lastType = -1;
        for (int i = indexOf; i < size; i++) {
            base.DocElement current;
            boolean isNote = AppState.isNoteRecord(current = (base.DocElement) elements.get(i));
            boolean matched;
            if ((matched = AppState.isInRange(current, range, this.document.isTocView()))) {
                short type = (short) current.getType();
                if (!vector.isEmpty() && AppState.isBlockStart(type, true) || type == lastType) {
                    break;
                }

                vector.add(current);
                lastType = type;
                if (!isNote) {
                    break;
                }
            } else if (current.getEndDate() < range.getFrom()) {
                collection.add(current);
            }
        }

        if (vector.isEmpty()) {
            return null;
        }
        return new DocumentLayout(vector, model, collection);
    }

    public final void reloadDocument2(boolean keep) {
        base.DocumentModel model = this.pageView.getDocument();
        RecordIndex records;
        if ((records = this.pageView.getDocument().getContext().getRecordIndex()) != null) {
            records.invalidate();
        }

        model.getLines().clear();
        AppState.prepareModel(model, true);
        this.rebuildContent(keep);
        this.leftPanel.refreshExpansion();
        this.updateWebVisibility();
        base.DocumentModel current;
        if ((current = this.pageView.getDocument()).getLines().size() == 0) {
            this.rebuildContent(true);
        }

        if (current.getIndex() == null) {
            this.setScrollPosition(0);
            this.pageView.repaintIfRequested();
        } else {
            this.pushHistory(current.getIndex());
            if (this.currentDocument != null) {
                this.currentDocument = null;
            }
        }

        this.scrollBar.requestFocus();
    }

    /**
     * Reacts to a view event of a law document frame.
     */
    public final void onViewEvent(ViewEvent event) {
        if (this.currentSelection != null && this.viewMode == DocFrameType.LAW_DOCFRAME) {
            this.stateHistory.setEnabled(this.viewMode == DocFrameType.LAW_DOCFRAME && AppState.isTimeStateSupported());
            base.DocumentModel model = this.pageView.getDocument();
            switch (event) {
                case ACTIVATE:
                    AppStart.getSession().activateFrame(this);
                    break;
                case TIMESTATE_CHANGED: {
                    setTocSelected(false);
                    this.stateHistory.setRecord(model);
                    if (this.currentSelection.getSearchIndex().isUnified()) {
                        UnifiedViewBuilder.launch(this.currentSelection, 0, false);
                    } else {
                        if (model.isAlternate()) {
                            model.setAlternate(false);
                            int rowIndex = this.pageView.getRowIndexAt(this.scrollBar.getValue());
                            base.DocumentModel current;
                            DocumentLayout layout = (DocumentLayout) (current = this.pageView.getDocument()).getLines().get(rowIndex);
                            YearRange range = current.getCurrent();
                            int sszCode = layout.getRows()[0].getSszCode();
                            List list = this.pageView.getDocument().getContext().getElements();
                            int i = 0;
                            int size = list.size();

                            while (i < size && ((base.DocElement) list.get(i)).getSszCode() != sszCode) {
                                ++i;
                            }

                            base.DocElement element;
                            if (i == size) {
                                element = null;
                            } else {
                                int start = i;
                                boolean tocView = this.document.isTocView();

                                while (i < size && !AppState.isInRange((base.DocElement) list.get(i), range, tocView)) {
                                    ++i;
                                }

                                if (i == size) {
                                    for (i = start - 1; i >= 0 && !AppState.isInRange((base.DocElement) list.get(i), range, tocView); --i) {
                                    }

                                    if (i < 0) {
                                        element = null;
                                    } else {
                                        element = (base.DocElement) list.get(i);
                                    }
                                } else {
                                    element = (base.DocElement) list.get(i);
                                }
                            }

                            current.rebuildIndex(element);
                            this.refreshViewState(false, true, model.getIndex() == null);
                        } else {
                            if (this.cachedPosition != null) {
                                model.setIndex(this.cachedPosition);
                            }

                            this.refreshViewState(false, true, this.cachedPosition == null);
                            this.cachedPosition = null;
                        }

                        AppStart.getSession().getDocumentHistory().update(model.getContext(), this.currentSelection);
                    }

                    this.applyBlockPairs(this.document.getRows());
                    break;
                }
                case VIEW_REFRESH:
                    try {
                        if (this.currentSelection.needsReload()) {
                            this.currentSelection.reload(true);
                            this.applyBlockPairs(this.document.getRows());
                            break;
                        }

                        this.refreshContent(false);
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                    }
                    break;
                default:
                    break;
            }

            this.historyControl.setSearchIndex(this.currentSelection.getSearchIndex());
        }
    }

    final void updateScrollBars(boolean restore) {
        if (this.viewMode != DocFrameType.HTMLVIEWER_DOCFRAME && this.viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            if (this.scrollBar.getMaximum() - this.pageView.getHeight() < this.scrollBar.getValue()) {
                this.setScrollPosition(this.scrollBar.getMaximum() - this.pageView.getHeight());
            }

            this.scrollBar.setBlockIncrement(this.pageView.getHeight());
            this.scrollBar.setVisibleAmount(this.pageView.getHeight());
            if (this.pageView.getHeight() >= this.scrollBar.getMaximum()) {
                this.setScrollPosition(this.scrollBar.getMaximum());
                this.scrollBar.setEnabled(false);
            } else {
                this.scrollBar.setEnabled(true);
            }

            if (this.currentSelection != null) {
                this.pageView.getDocument().clearPositions();
            }

            if (this.exportToolbar != null && this.exportToolbar.isVisible()) {
                this.updateTextBorder();
            }

            if (restore) {
                DocumentLayout layout = null;
                int offset = 0;
                if (!this.compactLayout || !this.busy) {
                    int value = this.scrollBar.getValue();
                    if ((layout = this.getCurrentPageSet()) != null) {
                        if (!this.compactLayout) {
                            offset = value - layout.getOffset();
                        }
                    }
                }

                this.pageView.updateLayoutIfNeeded();
                if (layout != null) {
                    this.showPageAt(layout, offset);
                }
            }
        }

        this.busy = false;
    }

    final DocumentLayout getCurrentPageSet() {
        if (this.pageView != null) {
            return this.pageView.getRowAt(this.compactLayout ? this.scrollBar.getValue() + this.getContentHeight() : this.scrollBar.getValue());
        } else {
            return null;
        }
    }

    public final boolean hasDocument() {
        return this.currentSelection != null && this.currentSelection.isLoaded();
    }

    @Override
    protected final void onRefresh2() {
        this.busy2 = true;
        if (this.pageView != null) {
            this.pageView.clearDocument();
        }

        if (this.viewMode == DocFrameType.LAW_DOCFRAME && this.currentSelection != null) {
            this.currentSelection.release();
        }

        if (this.splitPane != null) {
            this.splitPane.removeAll();
        }

        if (this.leftPanel != null) {
            this.leftPanel.removeAll();
        }

        if (this.bottomPanel != null) {
            this.bottomPanel.removeAll();
        }

        if (this.bottomPanel2 != null) {
            this.bottomPanel2.removeAll();
        }

        this.getRootPane().removeAll();
        this.auxPane = null;
        this.exportToolbar = null;
        this.changeNavigator = null;
        this.pageView = null;
        this.bottomPanel2 = null;
        this.splitPane = null;
        this.leftPanel = null;

        try {
            this.finalize();
        } catch (Throwable ignored) {
        }

        AppStart.getSession().unregisterFrame(this);
    }

    private void clearReferences() {
        if (this.pageView != null) {
            this.pageView.clearDocument();
        }

        if (this.viewMode == DocFrameType.LAW_DOCFRAME && this.currentSelection != null) {
            this.currentSelection.release();
        }

        if (this.splitPane != null) {
            this.splitPane.removeAll();
        }

        if (this.leftPanel != null) {
            this.leftPanel.removeAll();
        }

        if (this.bottomPanel != null) {
            this.bottomPanel.removeAll();
        }

        if (this.bottomPanel2 != null) {
            this.bottomPanel2.removeAll();
        }

        this.getRootPane().removeAll();
        this.auxPane = null;
        this.exportToolbar = null;
        this.changeNavigator = null;
        this.pageView = null;
        this.bottomPanel2 = null;
        this.splitPane = null;
        this.leftPanel = null;

        try {
            this.finalize();
        } catch (Throwable ignored) {
        }

        AppStart.getSession().unregisterFrame(this);
    }

    @Override
    protected void finalize() {
        this.htmlPane = null;
        this.htmlScroll = null;
        this.holderPanel = null;
        this.bottomPanel = null;
        this.statusLabel = null;
        this.pageLabel = null;
        this.dateLabel = null;
        this.horizontalScrollBar = null;
        this.currentSelection = null;
    }

    public final void updateHorizontalScroll(boolean fromStart) {
        base.DocumentModel model = this.pageView.getDocument();
        TextLayout2 layout2 = this.getPageDocument();
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        if (fromStart && model.getLines().isEmpty()) {
            layout2.refresh(width);
        }

        if (width != model.getModeFlags()) {
            layout2.relayoutAt(this.pageView.getLeftMargin(), width, false);
        }

        layout2.relayout(0);
        this.updateScrollMaximum();
    }

    private void updateScrollMaximum() {
        if (this.pageView != null && this.pageView.getDocument() != null) {
            int max;
            if ((max = this.pageView.getDocument().getPageOffset() + this.pageView.getLeftMargin() + this.pageView.getRightMargin() - this.pageView.getWidth()) <= 0) {
                max = 0;
            }

            this.horizontalScrollBar.setMaximum(max);
            this.horizontalScrollBar.setEnabled(max > 0);
        }
    }

    public final boolean navigateTo(int rowId, int rowOffset) {
        this.document.setRowId(rowId);
        this.document.setEnabled(true);
        this.document.setRowOffset(rowOffset);
        YearRange range = this.pageView.getDocument().getCurrent();
        int missing = 1;
        for (base.DocElement element : (Vector<base.DocElement>) this.pageView.getDocument().getContext().getElements()) {
            if (element.getSszCode() == rowId) {
                missing = 0;
                break;
            }
        }

        if (missing != 0) {
            return false;
        }

        this.chooseDate();
        this.restorePreviousDate();
        if (range != this.pageView.getDocument().getCurrent()) {
            this.refreshViewState(false, true, false);
        } else {
            this.pushHistory(this.pageView.getDocument().getIndex());
        }

        return true;
    }

    private void navigatePageAt(int number) {
        addHistoryEntry(this.pageView.findByNumber(number));
    }

    private void showPageSet(DocumentLayout layout) {
        if (layout != null) {
            this.showPageAt(layout, 0);
        }
    }

    public final void clearLinks() {
        this.updateReverseLinks((DocumentLayout) null);
    }

    /**
     * Shows the reverse-links panel for the link types found in the current document,
     * or hides it when there are none.
     */
    public final void updateReverseLinks(DocumentLayout layout) {
        Set set = new HashSet();

        for (DocumentLayout page : (List<DocumentLayout>) this.currentSelection.getSearchIndex().getLayouts()) {
            base.LinkType linkType;
            if ((linkType = page.getLinkType()) != null) {
                set.add(linkType);
            }
        }

        if (!set.isEmpty()) {
            ClassLoader classLoader = this.getClass().getClassLoader();
            String html = AppUtils.readResourceTextNoCheck((Object) this, "/" + UiResources.getTemplatesRoot() + "/DocumentReverseLinks.html");
            String closeImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/panelclose-big.gif").toString();
            String upImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/n_active_up.png").toString();
            String downImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/n_active_down.png").toString();

            for (Map.Entry entry : (Set<Map.Entry>) LOOKUP_MAP.entrySet()) {
                Pair value = (Pair) entry.getValue();
                String state = set.contains(entry.getKey()) ? "active" : "inactive";
                String format = (String) value.getFirst();
                String replaceFormat = (String) value.getSecond();
                String upState = String.format(format, new Object[]{state, ""});
                String downState = String.format(format, new Object[]{state, "down"});
                html = html.replace(String.format(replaceFormat, new Object[]{""}), classLoader.getResource(UiResources.getTemplatesRoot() + "/images/" + upState).toString())
                        .replace(String.format(replaceFormat, new Object[]{"DOWN"}), classLoader.getResource(UiResources.getTemplatesRoot() + "/images/" + downState).toString());
            }

            String withDown = html.replace("-*IMAGE_CLOSE*-", closeImage).replace("-*IMAGE_N_UP*-", upImage)
                    .replace("-*IMAGE_N_DOWN*-", downImage);
            this.backPanel2.setText(withDown);
            if (!this.backPanel2.isVisible()) {
                this.backPanel2.setCaretPosition(0);
                if (layout != null && this.getCurrentPageSet() == layout) {
                    this.backPanel2.setHandler(layout);
                }

                this.backPanel2.setVisible(true);
                this.backPanel2.invalidate();
            }
        } else {
            if (this.backPanel2.isHintShown()) {
                this.backPanel2.exitSaveMode();
            }

            this.backPanel2.cancelSave();
        }
    }

    private void addHistoryEntry(base.DocElement element) {
        if (!PathUtils.isWritableDir(this.document.getDocumentId())) {
            this.pushHistory(new base.Bookmark(element));
        }
    }

    private void showPageAt(DocumentLayout layout, int offset) {
        this.pageView.scrollToRow(layout, offset);
    }

    private void pushHistory(base.Bookmark bookmark) {
        if (this.currentDocument != null) {
            this.pageView.scrollToTarget(bookmark, this.currentDocument);
            this.currentDocument = null;
        } else if (bookmark.getDataSet() != null) {
            this.pageView.scrollToTarget(bookmark, new YearRange(bookmark.getDataSet().getStartDate(), bookmark.getDataSet().getEndDate()));
        }
    }

    public final void scrollTo(int offset) {
        this.pageView.scrollToOffset(offset);
    }

    @Override
    protected final void onItemsSet(Vector vector) {
        this.scrollBar.setEnabled(false);
        this.scrollBar.getMaximum();
        int value;
        int top = value = this.scrollBar.getValue();
        int height = this.pageView.getHeight();
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        int visible = 0;
        this.currentPageIndex = 0;
        int left = this.pageView.getLeftMargin();

        for (Object item : vector) {
            DocumentLayout layout;
            if ((layout = this.findLayout((base.DocElement) item)) != null && layout.getRows()[0] != null) {
                int rowHeight;
                int rowWidth;
                if (layout.getRows()[0].getImage() != null) {
                    rowHeight = layout.getRows()[0].getImage().getHeight();
                    rowWidth = layout.getRows()[0].getImage().getWidth();
                } else {
                    Dimension dimension;
                    rowWidth = (dimension = layout.getRows()[0].getImageSize()).width;
                    rowHeight = dimension.height;
                }

                if (this.pageView.getDocument() != null && rowWidth > this.pageView.getDocument().getPageOffset()) {
                    this.pageView.getDocument().setPageOffset(rowWidth);
                    this.updateScrollMaximum();
                }

                layout.setHeight(rowHeight + 10);
                layout.setPlaceholder(false);
                // rows above the viewport move the scroll position by their growth
                if (layout.getOffset() + layout.getHeight() <= this.scrollBar.getValue()) {
                    value += (short) (rowHeight - 52);
                }

                if (layout.getOffset() + layout.getHeight() > top && layout.getOffset() < top + height) {
                    visible = 1;
                }

                if (layout.getRows().length > 1 && layout.getRows()[1].getType() == 40) {
                    base.Link link;
                    (link = new base.Link()).setDocument(layout.getRows()[1]);
                    link.setType(base.LinkType.FOOTNOTE);
                    Vector spans = new Vector(1);
                    if (this.pageView.getWidth() - rowWidth > 0) {
                        spans.add(new base.LinkSpan(left + (width - rowWidth) / 2 - 10, 10, left + (width - rowWidth) / 2 - 2, 23, link));
                    } else {
                        spans.add(new base.LinkSpan(left - 10, 10, left + 2, 23, link));
                    }

                    layout.setLinkSpans(spans);
                }
            }
        }

        this.getPageDocument().relayout(0);
        this.setScrollPosition(value);
        if (visible != 0) {
            this.pageView.repaintIfRequested();
        }

        vector.clear();
        this.scrollBar.setEnabled(true);
    }

    @Override
    protected final void onColumnsSet(Vector vector) {
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        this.scrollBar.setEnabled(false);
        int value = this.scrollBar.getValue();

        for (base.DocElement element : (Vector<base.DocElement>) vector) {
            this.currentSelection.loadElement(element);
            DocumentLayout layout;
            if ((layout = this.findLayout(element)) != null && layout.getRows()[0] != null) {
                layout.setNeedsLayout(true);
            }
        }

        this.getPageDocument().relayoutAt(this.pageView.getLeftMargin(), width, true);
        this.getPageDocument().relayout(value);
        this.setScrollPosition(value);
        vector.clear();
        this.scrollBar.setEnabled(true);
    }
}
