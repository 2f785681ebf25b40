/*
 * Shows one document in an internal frame, as a paged law view (pageView with its own vertical and
 * horizontal scroll bars), an HTML view or a document-template preview. The constructor and
 * buildUi build the toolbars, the menu and the header panes stacked in rightGrid; loadDocument
 * picks the view mode from the content. onModelSet starts a DocumentLoader whose hooks
 * (onValidate, onCommit, onFinish, onItemsSet, onColumnsSet, onLookup) update the model and view
 * in turn. The current DocumentState is doubly linked to its previous and next entries, forming
 * the history that setCurrentLink, saveState and onActiveChanged maintain. Copying, saving and
 * printing are gated by AppState/AppUtils version checks and by two rate limiters.
 */
package app.ui2;

import app.DateCodes;
import app.config.AbstractWorkspace;
import app.config.LinkMode;
import app.config.Settings;
import app.config.ViewSettings;
import app.export.ClipboardExporter;
import app.export.DocumentExporter;
import app.export.FileExporter;
import app.export.HtmlBuilder;
import app.export.HtmlExporter;
import app.license.AppState;
import app.license.UiResources;
import app.loader.ComparisonTask;
import app.loader.DocumentLoader;
import app.loader.RecordIndex;
import app.loader.UnifiedViewBuilder;
import app.loader.YearRange;
import app.reference.CommParaIndex;
import app.registry.ProductRegistry;
import app.search.LineStruct;
import app.search.UpdateException;
import app.search2.AbstractSearchFrame;
import app.search2.MainWindow;
import app.search2.PrintDocumentFrame;
import app.search3.HighlightType;
import app.search3.SearchPattern;
import app.search3.SearchResult;
import app.ui.FileChooser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Pair;
import app.util.RateLimiter;
import app.util.StringUtils;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.Selection;
import app.view.RowLayouter;
import app.view.TreeSelector;
import base.AiButton;
import base.Bookmark;
import base.DocElement;
import base.DocumentArchive;
import base.DocumentModel;
import base.DocumentRecord;
import base.DocumentState;
import base.DocumentType;
import base.ExtensionFileFilter;
import base.JogAdatIdClassifier;
import base.Link;
import base.LinkType;
import app.config.Favorite;
import app.config.FontScale;
import enter.AppStart;
import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;
import jComponents.ColorButton;
import jComponents.SaveHintPane;
import jComponents.DocumentSearchPanel;
import jComponents.HitsSearchPanel;
import jComponents.ScalableIconLabel;
import jComponents.SearchBar;
import jComponents.SearchPanel;
import jComponents.SearchResultRow;
import jComponents.SidePanel;
import jComponents.StateComboBox;
import jComponents.SuggestField;
import jComponents.TocPanel;
import jComponents.TocSplitPane;
import jComponents.ToggleMenuPanel;
import jComponents.ToolBarLayoutPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import app.text.Strings;
import static app.util.AppConfig.getCurrentProductId;
import static app.util.AppConfig.isExtendedProductVariant;
import static app.util.AppConfig.isMac;

/**
 * Overrides hooks of AbstractPanelBase, among them onModelSet, onValidate, onCommit, onFinish,
 * onRelease and onActiveChanged. The state they share sits in fields spread through the body:
 * document (the current history entry), pageView, docLoader, scrollBar and the header panes.
 */
public class DocumentFrame extends AbstractPanelBase {


    public final CompareModel getViewer() {
        return compareModel;
    }


    /**
     * Reports whether reverseLinksPane is showing; the search bar itself is reported by
     * isToolBarVisible, because getToolbar returns searchBar.
     */
    public final boolean isSearchPanelVisible() {
        return reverseLinksPane.isVisible();
    }



    /**
     * auxPane is the pane refreshCovidPanel fills and shows, so this reports whether that panel is
     * on screen.
     */
    public final boolean isBottomPanelVisible() {
        return auxPane.isVisible();
    }


    public final boolean isToolBarVisible() {
        return getToolbar().isVisible();
    }

    /**
     * The preferred height is used rather than the actual one, so the value is meaningful even
     * before the pane has been laid out.
     */
    public final int getSearchPanelHeight() {
        return reverseLinksPane.getPreferredSize().height;
    }


    // The header laid over the top of the page: the panel grid in compact layout.
    public final boolean isHeaderVisible() {
        // compactLayout is decided in layoutPanels, where only a LAW_DOCFRAME with the project's
        // compact layout option turns it on.
        return isContentShown();
    }


    public final int getHeaderHeight() {
        // Outside compact layout getContentHeight is 0, so callers that add it to scroll values
        // leave those values unchanged.
        return getContentHeight();
    }


    // The selection header is the copy-hint bar (extraPanel), shown while something is selected.
    public final boolean isSelectionHeaderVisible() {
        return extraPanel.isVisible();
    }


    public final int getSelectionHeaderHeight() {
        return extraPanel.getPreferredSize().height;
    }


    /**
     * Visibility is changed only when it differs, which avoids needless revalidation of rightGrid,
     * the grid stacking the header panes.
     */
    public final void setSelectionHeaderVisible(boolean visible) {
        if (extraPanel.isVisible() != visible) {
            extraPanel.setVisible(visible);
            rightGrid.revalidate();
        }
    }



    public final int getDocumentId() {
        // document must be non-null here; the constructor accepts a null state and
        // resetCurrentLink sets it to null.
        return document.getDocumentId();
    }


    /**
     * The range is used once: pushHistory scrolls its next bookmark with it and clears it, and
     * clearPendingNavigation drops it on a history step.
     */
    public final void setState(app.loader.YearRange st) {
        pendingRange = st;
    }


    public final void setSelection(app.view.DocumentLayout sel) {
        // The bookmark is computed now, from the current scroll value, not when it is used;
        // onViewEvent's TIMESTATE_CHANGED branch sets it as the model index and then clears it.
        this.cachedPosition = resolvePosition(sel);
    }


    public final boolean hasChanges() {
        return searchBar.isPending();
    }


    private boolean isNotEditable() {
        // True while the comparison panel is not hidden; setReadOnly stores the inverse of its
        // argument in that same flag.
        if (!document.isComparePanelHidden())
            return true;
        return false;
    }


    public final boolean hasSearchResult() {
        // A DocumentState carries a SearchResult source when it came from a search; onFinish and
        // populateSearchResults fill the results panel from it.
        if (document.getSource() != null)
            return true;
        return false;
    }


    public final JLabel getTitleLabel() {
        // The four label getters expose statusLabel, pageLabel, dateLabel and infoLabel, which
        // buildUi places in holderPanel only for LAW_DOCFRAME; finalize sets the first three to
        // null, so they return null after release.
        return statusLabel;
    }


    public final JLabel getSubtitleLabel() {
        return pageLabel;
    }


    public final JLabel getDateLabel() {
        return dateLabel;
    }


    public final JLabel getVersionLabel() {
        return infoLabel;
    }


    /**
     * True once resultsPanel has been assigned; until then updateSearchBorder cannot run.
     */
    public final boolean hasSearchPanel() {
        if (resultsPanel != null) {
            return true;
        }
        return false;
    }


    public final DocFrameType getFrameType() {
        return viewMode;
    }

    /**
     * Window of copyLimiter in milliseconds: when copying is limited, at most 10 paragraphs may go
     * to the clipboard within any 30 seconds.
     */
    private static long refreshDelay = 30000;
    /**
     * Window of printQuota: 1 × 2 × 60 × 1000 = 120000 ms, so at most 5 pages within two minutes.
     */
    private static long renderTimeout = 1L * 2 * 60 * 1000;
    private static final int PREVIEW_WIDTH = 80;
    private static final int panelWidth = 160;
    private static final int MAX_WIDTH = 200;

    // ~ Static fields/initializers

    private static final int MAX_HEIGHT = 300;
    private static final int PADDING = 8;
    private static int zoomLevel = 11;
	/**
	 * Records copied paragraph counts with their times; doCopy trims selections to remaining(now)
	 * and adds what it copied, and showCopyStatus reports the state.
	 */
	private RateLimiter copyLimiter = new RateLimiter(10, refreshDelay);
    /**
     * Records printed page counts; getElapsedMillis and withQuotaNote read it and recordPrint adds
     * to it.
     */
    private app.util.RateLimiter printQuota = new app.util.RateLimiter(5, renderTimeout);
    private static final int ENTRY_LIMIT = 10;
    /**
     * Static, so it is shared by every frame: once markInfoBarClosed sets it, setCurrentLink stops
     * updating the back and forward bar in all of them.
     */
    static boolean infoBarClosed = false;

    /**
     * Set through setPending(true) by scrollToVisiblePage and cleared through clearPendingState
     * when refreshViewState reloads.
     */
    boolean pendingUpdate;


	// how the current document is displayed
	DocFrameType viewMode;

    // ~ Instance fields

    DocumentState document;
    private final Object lock = new Object();
    /** Bookmark set as the model index on the next time-state change */
    private base.Bookmark cachedPosition;

	// set once onRelease has released the frame's parts
	private boolean released = false;
    /**
     * The buttons and panes updateUI touches come from field initializers and buildUi; this flag
     * keeps updateUI away from them until the constructor has finished.
     */
    private boolean initialized = false;
    /**
     * When true, rightGrid and the page share grid row 0, so the header lies over the page and
     * every scroll position is shifted by getContentHeight.
     */
    boolean compactLayout = false;
    /**
     * Cleared when buildUi or fitToBounds set the bounds themselves, and set again by
     * enableWidthAdjust.
     */
    boolean adjustWidth = true;
    /**
     * Set only by disableAutoFit; after that shouldAutoFit ignores the project's fit-width option
     * and follows fitWidthBox alone.
     */
    boolean autoFitDisabled = false;


    /**
     * The state may be null. The document store's code for the document decides what gets built:
     * codes 5, 9 and 10 get only an activation listener, any other code with a document becomes a
     * LAW_DOCFRAME with a page view and the full UI, and no document gives an
     * EDITABLEVIEWER_DOCFRAME without either.
     */
    public DocumentFrame(base.DocumentState state) {

        this.document = state;

        // Resolves the state's navigator flag before any panel reads it.
        refreshDocument();




        setName("JDocFrame");


        setFocusable(true);
        this.addInternalFrameListener(new FrameClosedListener(this));


        // The toolbar panel starts hidden; buildUi shows it for the frame types that have
        // toolbars.
        toolBarPanel.setVisible(false);

        this.addComponentListener(new LayoutResizeListener(this));

        final app.database.DocumentIndex idx = AppStart.getSession().getDocumentStore();

        final int code;
        // Without a document the code is 99, which none of the cases match, so the default branch
        // runs.
        if (document != null)
            code = idx.getCodeOf(document.getDocumentId());
        else
            code = 99;

        switch (code) {

            case 5:
            case 9:
            case 10:

                this.addInternalFrameListener(new FrameActivationListener(this));
                break;

            default:

                if (document != null) {
                    viewMode = DocFrameType.LAW_DOCFRAME;

                    // pageView must exist before buildUi, which puts it into the layered pane and
                    // reads its margins.
                    pageView = new app.view.DocumentPanel(viewMode);
                    buildUi();


                    // Listener setup failures are printed and swallowed, so construction still
                    // completes.
                    try {
                        addListeners();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

                break;
        }


        // bindKeys runs on every path; scrollBar comes from its field initializer, so bindKeys'
        // null check passes.
        bindKeys();

        initialized = true;
    }






    @Override
    public void updateUI() {
        // Clearing the backgrounds before super.updateUI lets the new look and feel install its
        // own colors on the two export buttons, since Swing only replaces null or UI-resource
        // colors.
        if (initialized) {
            exportDocxButton.setBackground(null);
            exportDocxNoNotesButton.setBackground(null);
        }
        super.updateUI();
        if (initialized) {

            // Everything in this block assumes the page-view layout built by buildUi, including a
            // non-null resultsPanel for updateSearchBorder.
            if (pageView != null) {

                contentPane.setBorder(null);
                previewPane.setBorder(null);
                reverseLinksPane.setBorder(null);
                auxPane.setBorder(null);
                getToolbar().setBorder(null);


                pageView.loadHelpHtml(previewPane);


                // The label is rebuilt because narrowLabelHtml reads a theme color.
                fitWidthBox.setText(narrowLabelHtml());


                // Passing null rebuilds the reverse-links HTML with the new theme's images without
                // binding a handler layout.
                updateReverseLinks((app.view.DocumentLayout) null);


                refreshSummaryText();


                applyLookAndFeelColors();


                updateSearchBorder();
            }

            styleToolBars();
            refreshPage();
        }

        // Each run that finds a BasicInternalFrameUI adds a new hover listener, as both mouse and
        // motion listener, to that UI's title pane.
        if (this.getUI() instanceof BasicInternalFrameUI) {


            final HoverMenuListener adapter = new HoverMenuListener(this);
            ((BasicInternalFrameUI) this.getUI())
                    .getNorthPane()
                    .addMouseListener(adapter);
            ((BasicInternalFrameUI) this.getUI())
                    .getNorthPane()
                    .addMouseMotionListener(adapter);
            return;
        }
    }

    /**
     * Gives toolbar buttons a flat, transparent look after each UI change; template frames then
     * restore painted borders on the main toolbar's icon buttons.
     */
    private void styleToolBars() {


        mainToolBar.setOpaque(false);
        toolBarPanel.setOpaque(false);
        bottomToolBar.setOpaque(false);


        stateHistory.setPreferredSize(BUTTON_SIZE);
        stateHistory.setMinimumSize(BUTTON_SIZE);
        stateHistory.setMaximumSize(BUTTON_SIZE);


        // In template mode the main toolbar is left out of the flattening and handled by the block
        // further down.
        final List buttons = new ArrayList();
        if (viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME)
            buttons.addAll(Arrays.asList(mainToolBar.getComponents()));
        buttons.addAll(Arrays.asList(bottomToolBar.getComponents()));


        AbstractButton btn;
        for (final Object component : buttons) {
            if (!(component instanceof AbstractButton))
                continue;
            (btn = (AbstractButton) component).setMinimumSize(TOOLBAR_BUTTON_SIZE);


            // Every button in the collected lists gets a 28×28 minimum size and loses its border
            // and background.
            btn.setBorder(BorderFactory.createEmptyBorder());
            btn.setBorderPainted(false);
            btn.setOpaque(false);

        }


        // Only buttons without text are restyled here, so the two text-labelled export buttons
        // keep the painted borders buildUi gives them; the background is applied only when the
        // theme defines searchFrameButtonBackground.
        if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            final java.awt.Color color = app.license.UiResources.getColor(
                    "searchFrameButtonBackground");
            Component c;
            Component[] components;
            for (int length = (components = mainToolBar.getComponents()).length, i = 0; i < length;
                 ++i) {
                c = components[i];
                if (!(c instanceof AbstractButton))
                    continue;
                btn = (AbstractButton) c;
                if (!app.util.AppUtils.isNullOrEmpty(btn.getText())) continue;
                btn.setBorderPainted(true);
                btn.setOpaque(true);
                if (color == null) continue;
                btn.setBackground(color);
            }

        }

        // The hit counter is always drawn in black, whatever the theme.
        if (hitCounterLabel != null)
            hitCounterLabel.setForeground(Color.BLACK);
    }





    /**
     * Removes left and right arrow scrolling from the scroll bar and, for LAW frames, rebinds
     * PAGE_DOWN and PAGE_UP to the frame's own actions.
     */
    final void bindKeys() {
        if (scrollBar == null)
            return;


        // Left and right arrows are not used for scrolling in this frame
        InputMap map = this.scrollBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
        // The removals act on the parent map, the one installed by the look and feel, not on the
        // scroll bar's own map.
        map.remove(KeyStroke.getKeyStroke("LEFT"));
        map.remove(KeyStroke.getKeyStroke("RIGHT"));


        final DocFrameType mode = this.viewMode;


        // PAGE_UP is bound to NextEntryAction under the action key pageUp; other frame types keep
        // the default page keys.
        if (mode == DocFrameType.LAW_DOCFRAME) {
            final ActionMap actions = this.scrollBar.getActionMap();
            final String pageDownKey = "pageDown";
            final String pageUpKey = "pageUp";

            actions.put(pageDownKey, new PageDownAction(this));
            actions.put(pageUpKey, new NextEntryAction(this));

            map.put(KeyStroke.getKeyStroke("PAGE_DOWN"), pageDownKey);
            map.put(KeyStroke.getKeyStroke("PAGE_UP"), pageUpKey);


        }

    }





    /**
     * With a theme color, draws a one-pixel line under the search panel only; otherwise an empty
     * border. resultsPanel must be non-null, which updateUI ensures by calling this only when a
     * page view exists.
     */
    private void updateSearchBorder() {
        // The border color is looked up on every call, so a theme change takes effect the next
        // time updateUI runs this.
        java.awt.Color border = null;
        if ((border = UiResources
                .getColor("searchPanelBottomLine"))
                != null) resultsPanel.setBorder(
                BorderFactory.createMatteBorder(
                        0, 0, 1, 0, border));
        else
            resultsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The search bar's narrow flag follows shouldAutoFit so it matches the fitted frame width.
        searchBar.setNarrow(shouldAutoFit());
    }


    /**
     * Wires scrolling for a page-view frame; the constructor calls it right after buildUi.
     */
    final void addListeners() {
        scrollBar.addFocusListener(new FocusHighlightAdapter(this));
        scrollBar.addAdjustmentListener(new ScrollValueListener(this));
        if (pageView != null) {
            preparePageView();
            pageView.addMouseListener(new ScrollPressAdapter(this));
        }
        addMouseWheelListener(new WheelScrollListener(this));
        // 32 pixels per arrow step; the 1000 block increment is replaced by the view height in
        // updateScrollBars.
        scrollBar.setUnitIncrement(32);
        scrollBar.setBlockIncrement(1000);
        addInternalFrameListener(new FrameStateAdapter(this));
        // The horizontal bar starts with the range 0..0; updateScrollMaximum later sets its
        // maximum from the widest row.
        horizontalScrollBar.setMaximum(0);
        horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
        horizontalScrollBar.setFocusable(false);
        horizontalScrollBar.setMinimum(0);
        horizontalScrollBar.setBlockIncrement(90);
        horizontalScrollBar.setUnitIncrement(10);
        horizontalScrollBar.setValue(0);
        horizontalScrollBar.addAdjustmentListener(new ScrollForwardListener(this));
        // Hyperlinks of htmlPane are handled only in the HTML viewer and template modes.
        if (viewMode == DocFrameType.HTMLVIEWER_DOCFRAME || viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            htmlPane.addHyperlinkListener(new LinkListener(this));
        }
    }

    // The page view works on this frame's vertical scroll bar from the start, before any document
    // model hands it over.
    private void preparePageView() {
        pageView.setScrollBar(scrollBar);
    }

    // "#name" links of the HTML document scroll to their anchor; other links open outside.
    private void initHtmlView() {
        htmlPane.addHyperlinkListener(new AnchorLinkListener(this));
    }
    /**
     * Created per model by onModelSet or startLoader, which dispose the previous loader first;
     * onRelease disposes it and finalize sets it to null.
     */
    DocumentLoader docLoader = null;
    // Date range for the next bookmark jump; cleared once used
    private YearRange pendingRange = null;

	/**
	 * Comparison summary pane; onFinish shows it while the model is in alternate mode and hides it
	 * otherwise.
	 */
	SaveHintPane           contentPane = new SaveHintPane();

    /**
     * Help HTML pane shown under the toolbar in page-view frames; onFinish hides it once a
     * document is loaded.
     */
    private JEditorPane previewPane = new JEditorPane();

    /**
     * Filled by updateReverseLinks with the link-type panel; its visibility is what
     * isSearchPanelVisible reports.
     */
    SaveHintPane reverseLinksPane = new SaveHintPane();

    // plusz szöveg megjelenítéséhez használt panel
    SaveHintPane auxPane = new SaveHintPane(this);

    /**
     * Holds leftPanel on the left and documentPanel on the right; created in buildUi only on the
     * page-view path.
     */
    TocSplitPane splitPane;

    private JPanel documentPanel = new JPanel(new BorderLayout());

    /**
     * Cyan copy-hint bar in rightGrid row 7; setPanelVisible and setSelectionHeaderVisible toggle
     * it.
     */
    private JPanel extraPanel = new JPanel(new BorderLayout());
	JPanel           centerPanel = new JPanel(new BorderLayout());

    ColorButton bannerButton = new ColorButton();

    ColorButton logoButton = new ColorButton();

    ColorButton closeLabel = new ColorButton();

    AiButton banner;

    // belső panelek elrendezéséhez használt objektum
    JPanel gridPanel = new JPanel(new GridBagLayout());

    /**
     * Stacks the header panes in rows 0 to 7: auxPane, help panel, searchBar, resultsPanel,
     * contentPane, reverseLinksPane, infoPanel and extraPanel.
     */
    JPanel rightGrid = new JPanel(new GridBagLayout());

    /**
     * Set by setPanelVisible and setBusy; in compact layout updateScrollBars skips restoring the
     * position while it is set, and it always clears the flag at its end.
     */
    private boolean busy = false;

	// "left panel"
	private TocPanel leftPanel = null;

    /**
     * Nézetek közötti kapcsolatot megvalósító objektum.
     */
    CompareModel compareModel;

    /**
     * Its value is the pixel offset of the view into the laid-out rows; setScrollPosition,
     * getScrollRange and updateScrollBars keep it within range.
     */
    JScrollBar scrollBar = new RefreshingScrollBar(this);

    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	/**
	 * The scroll value last applied to the page buffer; onScrollAdjustment compares each new value
	 * with it to scroll by the difference.
	 */
	int        currentPage = 0;
    /**
     * The view panel displaying the document content.
     */
    DocumentPanel pageView = null;

	// set while the scroll bar is adjusted by the program
	boolean  scrollAdjusting = false;
	// The index of the page where the last lookup found its element
	private int currentPageIndex = 0;


    JEditorPane htmlPane;

    private JScrollPane htmlScroll = new JScrollPane();

    private JPanel holderPanel;

    /**
     * Kereső panel.
     */
    SearchBar searchBar;

    private CommParaIndex contextRegistry;

    /**
     * Created only on buildUi's page-view path, so code that reaches it from the other paths finds
     * it null.
     */
    private HitsSearchPanel resultsPanel;

	// *************************************************************************
	// Components for Toolbar
	// *************************************************************************

	JToolBar mainToolBar = new JToolBar();
    /**
     * Toolbar on the right side of the toolbar panel.
     */
    JToolBar bottomToolBar = new JToolBar();
    /**
     * Panel holding the two toolbars.
     */
    ToolBarLayoutPanel toolBarPanel = new ToolBarLayoutPanel(bottomToolBar, new BorderLayout());

	/**
	 * History combo box displaying document versions, used for product view only
	 */
	StateComboBox stateHistory = new StateComboBox();
	/**
	 * Toggle button to add the document to the favorite list, used for product view only
	 */
    JToggleButton favoriteToggle = new ToolTipToggleButton(
		new app.ui.SearchableComboBox("add_favorite.png"), new app.ui.SearchableComboBox("remove_favorite.png"));
	/**
	 * Toggle button to add the document to the monitor list, used for product view only
	 */
    JToggleButton monitorToggle = new ToolTipToggleButton(
		new app.ui.SearchableComboBox("add_change_monitoring.png"), new app.ui.SearchableComboBox("remove_change_monitoring.png"));
	/**
	 * Button to navigate back in history, used for product view only
	 */
    JButton backButton = new ToolTipButton(new app.ui.SearchableComboBox("bt101.png"));
	/**
	 * Button to navigate forward in history, used for product view only
	 */
    JButton forwardButton = new ToolTipButton(new app.ui.SearchableComboBox("bt102.png"));
    /**
     * Button to navigate to the previous change, used for product view only
     */
    private JButton prevChangeButton = new ToolTipButton(new app.ui.SearchableComboBox("bt206.png"));
    /**
     * Button to navigate to the next change, used for product view only
     */
    private JButton nextChangeButton = new ToolTipButton(new app.ui.SearchableComboBox("bt207.png"));
	/**
	 * Button to copy the selected text
	 */
    JButton copyButton = new ToolTipButton(new app.ui.SearchableComboBox("bt104.png"));
	/**
	 * Save button, used for product view only
	 */
    private JButton toolbarSaveButton = new ToolTipButton(new app.ui.SearchableComboBox("bt105.png"));
	/**
	 * Button to select all text in the document
	 */
    private JButton selectAllButton = new ToolTipButton(new app.ui.SearchableComboBox("bt103.png"));
	/**
	 * Print button, used for product view only
	 */
    private JButton printButton = new ToolTipButton(new app.ui.SearchableComboBox("bt110.png"));
    /**
     * Text buttons used only in template frames; updateUI clears their backgrounds before a theme
     * change.
     */
    private JButton exportDocxButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be");
    private JButton exportDocxNoNotesButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be (l\u00e1bjegyzetek n\u00e9lk\u00fcl)");
	/**
	 * Button to search in the template document, used for template view only
	 */
    private JButton searchTemplateButton = new ToolTipButton(new app.ui.SearchableComboBox("bt307.png"));
	/**
	 * Button to copy the selected text together with the footnotes
	 */
    private JButton copyWithNoteButton = new ToolTipButton(new app.ui.SearchableComboBox("bt113.png"));
	/**
	 * Button to open the document in a web browser
	 */
	private JButton webButton = new ToolTipButton(new app.ui.SearchableComboBox("btnJxWeb.png"));

    /**
     * Szövegbeviteli mező.
     */
    JTextField searchField = new JTextField();

    /**
     * Replaces searchField when CommParaIndex has an index for the document (see
     * updateSearchState).
     */
    SuggestField suggestField = new SuggestField();

    private ScalableIconLabel clearSearchButton
            = new ScalableIconLabel(new app.ui.SearchableComboBox("remove3.png"));

    private Component spacer = Box.createHorizontalStrut(3);

    /**
     * Also serves as the search bar's secondary input, wired with setSecondaryInput in buildUi.
     */
    JTextField pageField = new JTextField();

    private ScalableIconLabel clearPageButton
            = new ScalableIconLabel(new app.ui.SearchableComboBox("remove3.png"));

    private ScalableIconLabel bookmarkButton
            = new ScalableIconLabel(new app.ui.SearchableComboBox("bt302.png"));

    private ScalableIconLabel paragraphButton = new ScalableIconLabel(new app.ui.SearchableComboBox("paragraph.png"));

    private ScalableIconLabel closeButton = new ScalableIconLabel(new app.ui.SearchableComboBox("windowClose-big.png"));

    private ScalableIconLabel scrollUpButton = new ScalableIconLabel(new app.ui.SearchableComboBox(UP_INACTIVE_ICON));

	// scrollDownButton
	private ScalableIconLabel scrollDownButton = new ScalableIconLabel(new app.ui.SearchableComboBox(DOWN_INACTIVE_ICON));
    JLabel hintLabel = new JLabel("A kijel\u00f6l\u00e9sek m\u00e1sol\u00e1s\u00e1hoz kattintson IDE, vagy CTRL+C!");

	// tools panel
	private JToggleButton highlightToggle = new ToolTipToggleButton(new app.ui.SearchableComboBox("bt208.png"));

    /**
     * While selected, the setBounds(Rectangle) and setSize overrides keep the frame's width;
     * buildUi takes its initial state from the project's fit-width option.
     */
    JCheckBox fitWidthBox = new JCheckBox(narrowLabelHtml());

    /**
     * When checked, setPanelVisible and refreshViewState store the merged selection in the state's
     * rows, which applyBlockPairs later restores.
     */
    JCheckBox commentCheck = new JCheckBox("Kijelölt részek megjegyzése");
    /**
     * Mirrors ViewSettings.isShowTree; saveDisplayOption writes the option and sets this box in
     * every open frame.
     */
    JCheckBox leftClickCheck = new JCheckBox("Kijel\u00f6l\u00e9s a BAL eg\u00e9rgomb (mutat\u00f3ujj) 1 kattint\u00e1s\u00e1ra");
			
	private JMenuItem addFavoriteItem = new JMenuItem("Hozzáadás a Kedvencekhez");
    private JMenuItem infoItem = new JMenuItem("Info oldal");


	// Menu options
	private JMenuItem baseViewMenuItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
    private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");
    private JMenuItem nextDocItem = new JMenuItem("Következő dokumentum");
    private JMenuItem gotoParagraphItem = new JMenuItem("Paragrafusra ugrás");
    private JMenuItem findItem = new JMenuItem("Dokumentumban keres\u00e9s");
    private JMenuItem compareItem = new JMenuItem("\u00d6sszehasonl\u00edt\u00e1s");
    private JMenuItem prevChangeItem = new JMenuItem("El\u0151z\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s");

    private JMenuItem nextChangeItem = new JMenuItem("Következő változásra ugrás");
    private JMenuItem selectAllItem = new JMenuItem("Mindent kijelöl");
    private JMenuItem clearSelectionItem = new JMenuItem("Kijelölés törlése");
    private JMenuItem copyItem = new JMenuItem("Másolás");
    private JMenuItem copyNoteItem = new JMenuItem("Másolás lábjegyzettel");
    private JMenuItem saveItem = new JMenuItem("Ment\u00e9s");
    private JMenuItem printItem = new JMenuItem("Nyomtat\u00e1s");
    private JMenuItem openInBrowserItem = new JMenuItem("Megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben");
    /**
     * One action instance is shared by webButton and the open-in-browser menu item.
     */
    private final AbstractAction openInBrowserAction = new ModifierAction(this);
    private final AbstractAction nextAction = new ToggleAutoAction(this);
    private final AbstractAction closeAction = new ShowActionAction(this);

    private JPanel bottomPanel = new JPanel(new BorderLayout());

    private JLabel statusLabel = new JLabel();
    private JLabel pageLabel = new JLabel();
    private JLabel dateLabel = new JLabel();

    private JLabel infoLabel = new JLabel();
    private JLabel hitCounterLabel = new JLabel();

    /**
     * Back/forward bar in rightGrid row 6; setCurrentLink fills its labels and shows it when a
     * neighbouring history entry shows the same document.
     */
    JPanel infoPanel = new JPanel(new BorderLayout());
    JPanel backPanel = null;
    JLabel backLinkLabel = new JLabel(jumpBackHtml);
	JLabel forwardLinkLabel = new JLabel(jumpForwardHtml,
			4);
    private JLabel infoCloseLabel = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("windowClose-big.png"));
    private static final int BUTTON_SIZE2 = 18;

    /**
     * HTML formats for backLinkLabel and forwardLinkLabel in setCurrentLink; the plain formats
     * below are used by getNavigationTooltip. Each %s takes a label or a time state, and the
     * comparison formats take two.
     */
    private static final String jumpBackHtml = "<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
    private static final String jumpForwardHtml = "<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
    private static final String jumpBackFormatHtml = "<html><p>Visszaugr\u00e1s: %s - ide kattint\u00e1s vagy BAL ny\u00edl</p></html>";
    private static final String FORWARD_TEXT_WITH_DATE = "<html><p align=\"right\">El\u0151re ugr\u00e1s: %s - ide kattint\u00e1s vagy JOBB ny\u00edl</p></html>";
    private static final String BACK_TEXT_WITH_DATE = "<html><p>Visszaugr\u00e1s: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
    private static final String FORWARD_TEXT_WITH_DATE_ALT = "<html><p align=\"right\">El\u0151re ugr\u00e1s: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
    private static final String backTimeLinkFormat = "<html><p>Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
    private static final String forwardTimeLinkFormat = "<html><p align=\"right\">El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
    private static final String COMPARE_BACK_TEXT = "<html><p>Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
    private static final String COMPARE_FORWARD_TEXT = "<html><p align=\"right\">El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
    private static final String REVISION_BACK_TEXT = "Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s";
    private static final String FORWARD_STATE_TEXT = "El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s";
    private static final String BACK_COMPARE_TEXT = "Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";
    private static final String FORWARD_COMPARE_TEXT = "El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";

    private static final int refreshSummary = 80;

    private static final String KEY_K = "k";
    private static final String PRE_1990_TEXT = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban";

    private static final String CHUP_ICON = "chup.png";

    private static final String UP_INACTIVE_ICON = "chup_inactive.png";

    private static final String DOWN_ICON = "chDown.png";

    private static final String DOWN_INACTIVE_ICON
            = "chDown_inactive.png";
    /**
     * 1990-01-01 in DateCodes' short encoding.
     */
    private static final short CUTOFF_DATE = app.DateCodes.encodeYearStart(1990, (byte) 1, (byte) 1);

    private static final int populateResults = 9;

    private static final Dimension BUTTON_SIZE = new Dimension(172, 28);
    static final Dimension TOOLBAR_BUTTON_SIZE = new Dimension(28, 28);

	private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);
    /**
     * hasEarlierRevision checks a record's type code plus 128 against this set.
     */
    private static final Set SUPPORTED_TYPES = new IdSet();
    /**
     * Each value is a Pair of an image-name format and a placeholder format; updateReverseLinks
     * uses them to pick active or inactive images per link type.
     */
    private static final Map LOOKUP_MAP = new ReverseLinkImageMap();

    private static final int GAP = 10;

    private JButton saveButton = new ToolTipButton(new app.ui.SearchableComboBox("bt105.png"));

    /**
     * Builds the components for the current view mode. Toolbars exist only for LAW and template
     * frames; HTML and template frames get a scroll pane around htmlPane and return early, while
     * page-view frames get the split pane, header grid, layered page area and status labels.
     */
    final void buildUi() {
        setMinimumSize(new Dimension(370, 200));
        AppStart.getSession().getDesktop();
        // The desktop bounds are used as they are, or with a fitted width when auto-fit applies.
        Rectangle newBounds = MainWindow.getDesktopBounds();
        if (isDocFrameType()) {
            toolBarPanel.setVisible(true);
            // 80 pixels wide and as tall as paragraphButton, so the field lines up with the icons
            // beside it; the font is 13 points.
            searchField.setPreferredSize(new Dimension(80, paragraphButton.getPreferredSize().height));
            Font font = searchField.getFont();
            font = font.deriveFont((float) 13);
            searchField.setFont(font);
            // Capping the maximum size at the preferred size stops the toolbar's box layout from
            // stretching the field across spare width. The same applies to suggestField and
            // pageField below.
            searchField.setMaximumSize(searchField.getPreferredSize());
            // searchField and suggestField start disabled, and nothing in this method enables
            // them.
            searchField.setEnabled(false);
            // Both search inputs start disabled; updateSearchState later enables at most one of
            // them, depending on whether a paragraph index exists.
            suggestField.setPreferredSize(new Dimension(160, paragraphButton.getPreferredSize().height));
            font = searchField.getFont();
            font = font.deriveFont((float) 13);
            suggestField.setFont(font);
            suggestField.setMaximumSize(suggestField.getPreferredSize());
            suggestField.setEnabled(false);
            // pageField is 200 pixels wide and as tall as bookmarkButton.
            pageField.setPreferredSize(new Dimension(200, bookmarkButton.getPreferredSize().height));
            font = pageField.getFont();
            font = font.deriveFont((float) 13);
            pageField.setFont(font);
            // hitCounterLabel gets a fixed preferred width of 300 pixels and keeps its own preferred
            // height.
            hitCounterLabel.setPreferredSize(new Dimension(300, hitCounterLabel.getPreferredSize().height));
            font = hitCounterLabel.getFont();
            font = font.deriveFont((float) 13);
            hitCounterLabel.setFont(font);
            pageField.setMaximumSize(pageField.getPreferredSize());
            applyLookAndFeelColors();
            // bottomToolBar goes to the east side and mainToolBar to the west, in both branches.
            toolBarPanel.add(bottomToolBar, BorderLayout.EAST);
            bottomToolBar.setFloatable(false);
            // Template frames get only the two export buttons, the template search button, the
            // narrow-wrap box and the web button.
            if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
                mainToolBar.setFloatable(false);
                toolBarPanel.add(mainToolBar, BorderLayout.WEST);
                mainToolBar.add(Box.createHorizontalStrut(5));
                mainToolBar.add(exportDocxButton);
                mainToolBar.add(Box.createHorizontalStrut(5));
                mainToolBar.add(exportDocxNoNotesButton);
                mainToolBar.add(Box.createHorizontalStrut(5));
                mainToolBar.addSeparator();
                mainToolBar.add(searchTemplateButton);
                mainToolBar.add(Box.createHorizontalStrut(5));
                bottomToolBar.add(fitWidthBox);
                bottomToolBar.addSeparator();
                bottomToolBar.add(webButton);
            } else {
                mainToolBar.setFloatable(false);
                toolBarPanel.add(mainToolBar, BorderLayout.WEST);
                mainToolBar.add(Box.createHorizontalStrut(2));
                // The Kezelő menu collects the frame's commands; its items are grouped by
                // separators in the order they are added below.
                ToggleMenuPanel menuPanel = new ToggleMenuPanel("bt107.png", "Kezelő");
                // Shortcuts use Cmd on macOS and Ctrl elsewhere. Every accelerator and tooltip
                // below repeats this choice, except the template tooltips, which use
                // AppConfig.menuShortcutModifier.
                infoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
                nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
                gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                compareItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyItem.addActionListener(new CopyListener(this));
                copyNoteItem.addActionListener(new CopyWithNoteListener(this));
                baseViewMenuItem.addActionListener(new SyncCatalogListener(this));
                infoItem.addActionListener(new ApplyListener(this));
                gotoParagraphItem.addActionListener(new ParagraphJumpListener(this));
                prevDocItem.addActionListener(new PreviousDocumentListener(this));
                nextDocItem.addActionListener(new NextDocumentListener(this));
                prevChangeItem.addActionListener(new PreviousChangeListener(this));
                nextChangeItem.addActionListener(new NextChangeListener(this));
                compareItem.addActionListener(new SyncSelectListener(this));
                findItem.addActionListener(AppStart.getSession().getDesktop().getFindAction());
                selectAllItem.addActionListener(AppStart.getSession().getDesktop().getSelectAllAction());
                clearSelectionItem.addActionListener(AppStart.getSession().getDesktop().getDeselectAction());
                saveItem.addActionListener(AppStart.getSession().getDesktop().getSaveAction());
                printItem.addActionListener(AppStart.getSession().getDesktop().getPrintAction());
                addFavoriteItem.addActionListener(new HideDetailListener(this));
                openInBrowserItem.addActionListener(openInBrowserAction);
                menuPanel.addMenuItem(addFavoriteItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(infoItem);
                menuPanel.addMenuItem(baseViewMenuItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(prevDocItem);
                menuPanel.addMenuItem(nextDocItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(gotoParagraphItem);
                menuPanel.addMenuItem(findItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(compareItem);
                menuPanel.addMenuItem(prevChangeItem);
                menuPanel.addMenuItem(nextChangeItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(selectAllItem);
                menuPanel.addMenuItem(clearSelectionItem);
                menuPanel.addMenuItem(copyItem);
                menuPanel.addMenuItem(copyNoteItem);
                UiResources.addSeparator(menuPanel);
                menuPanel.addMenuItem(saveItem);
                menuPanel.addMenuItem(printItem);
                menuPanel.addMenuItem(openInBrowserItem);
                // The info item is disabled when AppState.getModeByte() returns 2.
                infoItem.setEnabled(AppState.getModeByte() != 2);
                mainToolBar.add(menuPanel);
                mainToolBar.addSeparator();
                // The favorite and monitor toggles, history navigation, the version combo, the
                // compare toggle and the change buttons come before the search fields.
                mainToolBar.add(favoriteToggle);
                mainToolBar.add(monitorToggle);
                mainToolBar.add(Box.createHorizontalStrut(5));
                mainToolBar.add(new ToolbarSeparator(this));
                mainToolBar.add(backButton);
                mainToolBar.add(forwardButton);
                mainToolBar.add(stateHistory);
                mainToolBar.add(Box.createHorizontalStrut(2));
                mainToolBar.add(highlightToggle);
                mainToolBar.add(prevChangeButton);
                mainToolBar.add(nextChangeButton);
                mainToolBar.addSeparator();
                mainToolBar.add(Box.createHorizontalStrut(3));
                mainToolBar.add(searchField);
                mainToolBar.add(clearSearchButton);
                mainToolBar.add(spacer);
                mainToolBar.add(suggestField);
                mainToolBar.add(paragraphButton);
                mainToolBar.add(Box.createHorizontalStrut(3));
                mainToolBar.addSeparator();
                mainToolBar.add(Box.createHorizontalStrut(3));
                mainToolBar.add(clearPageButton);
                mainToolBar.add(Box.createHorizontalStrut(3));
                mainToolBar.add(pageField);
                mainToolBar.add(bookmarkButton);
                mainToolBar.add(Box.createHorizontalStrut(30));
                mainToolBar.add(hitCounterLabel);
                bottomToolBar.add(fitWidthBox);
                bottomToolBar.addSeparator();
                // saveButton runs SaveAction; its tooltip is set further down in the non-template
                // branch.
                bottomToolBar.add(saveButton);
                bottomToolBar.add(printButton);
                bottomToolBar.add(webButton);
            }
            fitWidthBox.setFocusable(false);
            // fitWidthBox is not focusable, so clicking it leaves keyboard focus where it was. Its
            // initial state comes from ViewSettings.isFitWidth.
            fitWidthBox.setSelected(AppStart.getSession().getSession().getProject().isFitWidth());
            favoriteToggle.addActionListener(new SaveActionListener(this));
            monitorToggle.addActionListener(new OfflineCheckListener(this));
            // These mouse listeners on the two history buttons come in addition to the desktop's
            // back and forward actions bound just below.
            backButton.addMouseListener(new ToolTipEnterListener(this));
            forwardButton.addMouseListener(new ToolTipExitListener(this));
            backButton.addActionListener(AppStart.getSession().getDesktop().getBackAction());
            forwardButton.addActionListener(AppStart.getSession().getDesktop().getForwardAction());
            // Ctrl+O (Cmd+O on macOS) toggles comparison from anywhere in the window, not only
            // while the toggle has focus.
            highlightToggle.registerKeyboardAction(new ToggleCompareAction(this), "compare", KeyStroke.getKeyStroke(KeyEvent.VK_O, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
            highlightToggle.addActionListener(new StartCompareAction(this));
            prevChangeButton.addActionListener(new PreviousChangeListener(this));
            nextChangeButton.addActionListener(new NextChangeListener(this));
            pageField.addKeyListener(new EnterKeyListener(this));
            bookmarkButton.addMouseListener(new SearchFieldClickListener(this));
            searchField.addKeyListener(new EnterSearchListener(this));
            SelectAllOnFocusListener selectOnFocus = new SelectAllOnFocusListener(this);
            searchField.addFocusListener(selectOnFocus);
            pageField.addFocusListener(selectOnFocus);
            paragraphButton.addMouseListener(new SearchButtonClickListener(this));
            clearSearchButton.addMouseListener(new ClearFieldClickListener(this));
            clearPageButton.addMouseListener(new ResetSearchClickListener(this));
            SearchFieldFocusListener fieldFocus = new SearchFieldFocusListener(this);
            pageField.addFocusListener(fieldFocus);
            searchField.addFocusListener(fieldFocus);
            suggestField.addFocusListener(fieldFocus);
            selectAllButton.addActionListener(new OnHiddenAction(this));
            copyButton.addActionListener(new FrameCopyListener(this));
            copyWithNoteButton.addActionListener(new FrameCopyWithNoteListener(this));
            saveButton.addActionListener(new SaveAction(this));
            exportDocxButton.addActionListener(new ShowPanelAction(this));
            exportDocxNoNotesButton.addActionListener(new HidePanelAction(this));
            searchTemplateButton.addActionListener(new TogglePopupAction(this));
            printButton.addActionListener(new FramePrintListener(this));
            webButton.addActionListener(openInBrowserAction);
            // bannerButton and logoButton share nextAction, while closeLabel has its own close
            // listener.
            bannerButton.addActionListener(nextAction);
            logoButton.addActionListener(nextAction);
            closeLabel.addActionListener(closeAction);
            fitWidthBox.addActionListener(new ToggleBoundsAction(this));
            // extraPanel stays hidden until a selection makes setPanelVisible show it.
            extraPanel.setVisible(false);
            if (pageView != null) {
                // The hint text is indented by the page's left margin so it starts where the page
                // text starts.
                hintLabel.setBorder(BorderFactory.createEmptyBorder(8, pageView.getLeftMargin(), 8, 8));
                closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 11));
                hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                hintLabel.addMouseListener(new LinkHoverListener(this));
                closeButton.addMouseListener(new CloseOnClickListener(this));
            }
            AppUtils.setButtonTooltip(backButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
            AppUtils.setButtonTooltip(forwardButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
            highlightToggle.setToolTipText("Összehasonlítás");
            prevChangeButton.setToolTipText("Előző változás");
            nextChangeButton.setToolTipText("Következő változás");
            AppUtils.setButtonTooltip(selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(KeyEvent.VK_A, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(copyButton, "Másolás", null, KeyStroke.getKeyStroke(KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(copyWithNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
                // The export tooltip mentions the footnotes only when the no-notes button is
                // visible, which loadDocument decides from the archive.
                AppUtils.setButtonTooltip(exportDocxButton, "Iratminta exportálása WORD dokumentumba (.docx)" + (exportDocxNoNotesButton.isVisible() ? ", a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT" : ""), null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppConfig.menuShortcutModifier));
                exportDocxButton.setBorderPainted(true);
                // Adding 1 sets the Shift mask bit (InputEvent.SHIFT_MASK is 1), so the no-notes
                // export shows the menu modifier plus Shift and S.
                AppUtils.setButtonTooltip(exportDocxNoNotesButton, "Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL", null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppConfig.menuShortcutModifier + 1));
                exportDocxNoNotesButton.setBorderPainted(true);
                AppUtils.setButtonTooltip(searchTemplateButton, "Keresés az iratmintában", null, KeyStroke.getKeyStroke(KeyEvent.VK_F, AppConfig.menuShortcutModifier));
            } else {
                AppUtils.setButtonTooltip(saveButton, "Mentés", null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            }
            AppUtils.setButtonTooltip(printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(KeyEvent.VK_N, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(webButton, "Megnyitás böngészőben", null, KeyStroke.getKeyStroke(KeyEvent.VK_E, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            styleToolBars();
            // fitToBounds sets the width computed by computeWidth; otherwise the desktop bounds
            // are taken whole and adjustWidth is cleared.
            if (shouldAutoFit()) {
                fitToBounds(newBounds);
            } else {
                adjustWidth = false;
                setBounds(newBounds);
            }
        } else {
            // Frames without toolbars take the full desktop bounds.
            toolBarPanel.setVisible(false);
            setBounds(newBounds);
        }
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        setFrameIcon(null);
        JPanel topArea = new JPanel(new BorderLayout());
        getContentPane().add(topArea, BorderLayout.NORTH);
        // HTML and template frames: htmlPane sits in htmlScroll, a SearchPanel searches it, and
        // the method returns before any page-view part is built.
        if (viewMode == DocFrameType.HTMLVIEWER_DOCFRAME || viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            htmlPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
            searchBar = new SearchPanel(this, htmlPane, htmlScroll.getVerticalScrollBar());
            documentPanel.add(htmlScroll, BorderLayout.CENTER);
            htmlScroll.getViewport().add(htmlPane, null);
            htmlScroll.getVerticalScrollBar().setUnitIncrement(32);
            getContentPane().add(documentPanel, BorderLayout.CENTER);
            topArea.add(getHelpPanel(), BorderLayout.NORTH);
            topArea.add(toolBarPanel, BorderLayout.CENTER);
            topArea.add(searchBar, BorderLayout.SOUTH);
            showCampaign();
            initHtmlView();
            return;
        }
        topArea.add(toolBarPanel, BorderLayout.NORTH);
        JPanel middlePanel = new JPanel(new BorderLayout());
        documentPanel.add(middlePanel, BorderLayout.SOUTH);
        // From here on only page-view frames: the split pane becomes the content center and
        // documentPanel its right side further down.
        splitPane = new TocSplitPane(this);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        documentPanel.add(gridPanel, BorderLayout.CENTER);
        searchBar = new DocumentSearchPanel(this, null, scrollBar);
        // The search bar and the results panel drive the same vertical scroll bar as the page.
        resultsPanel = new HitsSearchPanel(this, null, scrollBar);
        // resultsPanel copies searchBar's preferred size so both bars take the same space.
        resultsPanel.setPreferredSize(searchBar.getPreferredSize());
        // layoutPanels(true) needs searchBar and resultsPanel to exist, since it places them in
        // rightGrid rows 2 and 3.
        layoutPanels(true);
        updateSearchBorder();
        contentPane.setContentType("text/html");
        contentPane.setOpaque(true);
        contentPane.setEditable(false);
        contentPane.setBorder(null);
        contentPane.setVisible(false);
        // Each of the HTML panes below gets its own hyperlink listener; contentPane's links go to
        // ComparisonLinkListener.
        contentPane.addHyperlinkListener(new ComparisonLinkListener(this));
        reverseLinksPane.setContentType("text/html");
        reverseLinksPane.setOpaque(true);
        reverseLinksPane.setEditable(false);
        reverseLinksPane.setBorder(null);
        reverseLinksPane.setVisible(false);
        reverseLinksPane.addHyperlinkListener(new ReverseLinkListener(this));
        // One resize adapter instance is shared by reverseLinksPane, auxPane and the header pane.
        ComponentResizeAdapter compListener = new ComponentResizeAdapter(this);
        reverseLinksPane.addComponentListener(compListener);
        auxPane.addComponentListener(compListener);
        getHelpPanel().addComponentListener(compListener);
        auxPane.setContentType("text/html");
        auxPane.setOpaque(true);
        auxPane.setEditable(false);
        auxPane.setBorder(null);
        auxPane.setVisible(false);
        auxPane.addHyperlinkListener(new CovidLinkListener(this));
        showCampaign();
        infoCloseLabel.setBorder(BorderFactory.createEmptyBorder());
        infoCloseLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        infoCloseLabel.addMouseListener(new HidePanelClickAdapter(this));
        backLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        backLinkLabel.addMouseListener(new LeftLinkMouseAdapter(this));
        forwardLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        forwardLinkLabel.addMouseListener(new RightLinkMouseAdapter(this));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 11));
        // Horizontal gap 20; layoutInfoLabels subtracts this gap and the panel's insets before
        // splitting the width between the two labels.
        backPanel = new JPanel(new BorderLayout(20, 0));
        backPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        backPanel.add(backLinkLabel, BorderLayout.WEST);
        backPanel.add(forwardLinkLabel, BorderLayout.EAST);
        infoPanel.add(backPanel, BorderLayout.CENTER);
        infoPanel.add(infoCloseLabel, BorderLayout.EAST);
        infoPanel.setVisible(false);
        backPanel.addComponentListener(new ResizeHandler(this));
        FlowLayout leftLayout = new FlowLayout(FlowLayout.LEFT, 2, 1);
        JPanel holder = new JPanel(leftLayout);
        // The holder and extraPanel share HIGHLIGHT_COLOR, so the hint bar shows as one cyan
        // strip.
        holder.setBackground(HIGHLIGHT_COLOR);
        extraPanel.setBackground(HIGHLIGHT_COLOR);
        commentCheck.setOpaque(false);
        leftClickCheck.setOpaque(false);
        commentCheck.addActionListener(new FilterActionListener(this));
        holder.setBorder(null);
        holder.add(hintLabel);
        holder.add(createSeparator());
        holder.add(Box.createHorizontalStrut(5));
        holder.add(commentCheck);
        holder.add(Box.createHorizontalStrut(5));
        scrollUpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The boolean picks the direction: false for the up arrow, true for the down arrow.
        scrollUpButton.addMouseListener(new SelectionScrollListener(this, false));
        scrollDownButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        scrollDownButton.addMouseListener(new SelectionScrollListener(this, true));
        holder.add(scrollUpButton);
        holder.add(scrollDownButton);
        holder.add(Box.createHorizontalStrut(5));
        holder.add(createSeparator());
        holder.add(Box.createHorizontalStrut(5));
        // The left-click selection box starts from the project's isShowTree option.
        ViewSettings model = AppStart.getSession().getSession().getProject();
        leftClickCheck.setSelected(model.isShowTree());
        leftClickCheck.addActionListener(new SettingsListener(this));
        holder.add(leftClickCheck);
        extraPanel.setBorder(null);
        extraPanel.setFocusable(true);
        extraPanel.add(holder, BorderLayout.WEST);
        extraPanel.add(closeButton, BorderLayout.EAST);
        // previewPane takes topArea's SOUTH slot, which the HTML modes give to searchBar.
        topArea.add(previewPane, BorderLayout.SOUTH);
        previewPane.setContentType("text/html");
        previewPane.setOpaque(true);
        previewPane.setEditable(false);
        previewPane.setBorder(null);
        previewPane.setVisible(false);
        previewPane.addHyperlinkListener(new LinkListener(this));
        bottomPanel.addComponentListener(new ResizeListener(this));
        bottomPanel.add(horizontalScrollBar, BorderLayout.SOUTH);
        // 17 pixels wide, matching the 17-pixel height addListeners gives the horizontal bar.
        scrollBar.setPreferredSize(new Dimension(17, 100));
        // The layered pane holds pageView on the default layer and the banner, logo and close
        // buttons on the palette layer above it.
        JLayeredPane colorPanel = new JLayeredPane();
        centerPanel.add(colorPanel, BorderLayout.CENTER);
        // relayoutComponents gives pageView and the palette buttons their bounds on every resize;
        // the rows are then measured again for the new width and repainted.
        centerPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent e) {
                relayoutComponents();
                pageView.repaintRowsNow();
            }
        });
        colorPanel.add(pageView, JLayeredPane.DEFAULT_LAYER);
        bannerButton.setVisible(false);
        colorPanel.add(bannerButton, JLayeredPane.PALETTE_LAYER);
        logoButton.setVisible(false);
        colorPanel.add(logoButton, JLayeredPane.PALETTE_LAYER);
        closeLabel.setVisible(false);
        colorPanel.add(closeLabel, JLayeredPane.PALETTE_LAYER);
        bottomPanel.add(centerPanel, BorderLayout.CENTER);
        gridPanel.addComponentListener(new ResizeRefreshListener(this));
        // Only LAW frames get the status line with the four small serif labels below the page.
        if (viewMode == DocFrameType.LAW_DOCFRAME) {
            holderPanel = new SeparatorPanel(this);
            holderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
            new EtchedBorder(0);
            holderPanel.setBorder(null);
            holderPanel.setBounds(new Rectangle(110, 98, 191, 23));
            Font localFont = new Font("Serif", Font.PLAIN, 10);
            statusLabel.setFont(localFont);
            pageLabel.setFont(localFont);
            dateLabel.setFont(localFont);
            infoLabel.setFont(localFont);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(statusLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(pageLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(dateLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(infoLabel);
            // A preferred size of 1000×20 keeps the status line one row high.
            holderPanel.setPreferredSize(new Dimension(1000, 20));
            middlePanel.add(holderPanel, BorderLayout.SOUTH);
        }
        // The document side never shrinks below 300×100.
        splitPane.setRightMinimumSize(new Dimension(300, 100));
        splitPane.setRightComponent(documentPanel);
        // leftPanel is created once and reused if buildUi or setupSplitPane runs again.
        if (leftPanel == null) {
            leftPanel = new TocPanel(this, splitPane);
        }
        splitPane.setLeftComponent(leftPanel);
        if (document != null) {
            splitPane.setUserVisible(!document.getNavigatorVisible());
        }
        // The search bar uses pageField as its second input and hitCounterLabel as its counter,
        // sharing these toolbar controls instead of its own.
        searchBar.setSecondaryInput(pageField);
        searchBar.setExternalCounterLabel(hitCounterLabel);
        // The search bar's own input and counter are kept visible (hideInput(false),
        // hideCounter(false)).
        searchBar.hideInput(false);
        searchBar.hideCounter(false);
        addMouseListener(new ExitListener(this));
        AbstractSearchFrame.markCheckBox(leftClickCheck);
        updateWebVisibility();
    }

	/**
	 * The web button and its menu item show only for records whose isUnregistered is true.
	 */
	final void updateWebVisibility() {
		boolean showWeb = this.document != null && 
				this.document.getDocument() != null &&
				this.document.getDocument().isUnregistered();
		this.webButton.setVisible(showWeb);
		this.openInBrowserItem.setVisible(showWeb);
	}
	
	/**
	 * With useGrid true (from buildUi) rightGrid is filled and gets its resize listener; with
	 * false (from clearFlags) only gridPanel is rebuilt, and the view is returned to the layout it
	 * showed.
	 */
	final void layoutPanels(boolean useGrid) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		DocumentLayout layout = null;
		if (useGrid) {
			addToPanel(rightGrid, c, auxPane, 0, 0, 0.1, 0.1);
			
			addToPanel(rightGrid, c, getHelpPanel(), 0, 1, 0.1, 0.1);
			addToPanel(rightGrid, c, searchBar, 0, 2, 0.1, 0.1);
			addToPanel(rightGrid, c, resultsPanel, 0, 3, 0.1, 0.1);
			addToPanel(rightGrid, c, contentPane, 0, 4, 0.1, 0.1);
			addToPanel(rightGrid, c, reverseLinksPane, 0, 5, 0.1, 0.1);
			addToPanel(rightGrid, c, infoPanel, 0, 6, 0.1, 0.1);
			addToPanel(rightGrid, c, extraPanel, 0, 7, 0.1, 0.1);

			// rightGrid's resize listener is added only together with its rows.
			this.rightGrid.addComponentListener(new ComponentResizeHandler(this));
		} else {
			// Captured before removeAll so showPageSet can return the view to the same layout.
			layout = this.getCurrentPageSet();
		}
		this.gridPanel.removeAll();
		
		// Compact layout applies only to LAW frames with the project's compact option.
		this.compactLayout = this.viewMode == DocFrameType.LAW_DOCFRAME &&
				AppStart.getSession().getSession().getProject().isUseCompactLayout();
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A weight of 0.000001 gives rightGrid almost no share of extra height, so the page takes
		// nearly all of it.
		addToPanel(this.gridPanel, c, this.rightGrid, 0, 0, 0.1, 0.000001);
		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		// In compact layout the page and scroll bar start at row 0 with rightGrid over them;
		// otherwise they start at row 1, below it.
		addGridComponent(this.gridPanel, c, this.bottomPanel, 0, compactLayout ? 0 : 1, 0.1, 0.1, 1, 7);
		
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.VERTICAL;
		addGridComponent(this.gridPanel, c, this.scrollBar, 1, compactLayout ? 0 : 1, 0.0, 0.1, 1, 7);
		
		// A null layout, as on the useGrid path, leaves the scroll position alone.
		this.showPageSet(layout);
	}

	// always places the component in column 0 with a horizontal weight of 0.1
	private void addToPanel(JPanel panel, GridBagConstraints c, JComponent component, int gridx, int gridy, double weightx, double weighty) {
		addGridComponent(panel, c, component, 0, gridy, 0.1, weighty, 1, 1);
	}
	
	/**
	 * Resets gridwidth and gridheight to 1 after adding, so the shared constraints object is ready
	 * for the next call.
	 */
	private static void addGridComponent(JPanel panel, GridBagConstraints c, JComponent component, 
			int gridx, int gridy, double weightx, double weighty, int gridWidth, int gridheight) {
		c.gridx = gridx;
		c.gridy = gridy;
		c.weightx = weightx;
		c.weighty = weighty;
		c.gridwidth = 1;
		c.gridheight = gridheight;
		panel.add(component, c);
		c.gridwidth = 1;
		c.gridheight = 1;
	}
	
	/**
	 * For the look and feel class checked here the two icon buttons are transparent; under any
	 * other they are opaque white.
	 */
	private void applyLookAndFeelColors() {
		if (AppStart.getSession().getSession().getProject().getLookAndFeelClass().equals(KodexLookAndFeel.class.getName())) {
			this.bookmarkButton.setOpaque(false);
			this.paragraphButton.setOpaque(false);
			this.bookmarkButton.setBackground(null);
			this.paragraphButton.setBackground(null);
		} else {
			this.bookmarkButton.setOpaque(true);
			this.paragraphButton.setOpaque(true);
			this.bookmarkButton.setBackground(Color.white);
			this.paragraphButton.setBackground(Color.white);
		}
	}
		
	/**
	 * Chooses which search input the toolbar shows: a suggest field over the document's paragraph
	 * index when CommParaIndex has one, otherwise the plain field. Returns at once without a
	 * document record.
	 */
	final void updateSearchState() {
		DocumentRecord record;
		if (this.document == null || (record = this.document.getDocument()) == null) return;
		// The plain field is enabled for type codes in LawSearchFrame.restrictedCodes, or when it
		// already holds text.
		boolean searchFieldEnabled = LawSearchFrame.restrictedCodes.contains(record.getTypeCode()) || !this.searchField.getText().isEmpty();
		
		this.contextRegistry = CommParaIndex.forId(record.getDocumentKey());
		if (this.contextRegistry != null) {
			
			this.suggestField.setSearchIndex(this.contextRegistry);
			this.suggestField.setVisible(true);
			this.suggestField.setEnabled(true);
			this.suggestField.revalidate();
			
			this.clearSearchButton.setVisible(true);
			this.spacer.setVisible(true);
			
			this.searchField.setEnabled(false);
			// The plain field is hidden and disabled, so only the suggest field takes input.
			this.searchField.setVisible(false);
		} else {
			
			this.suggestField.setEnabled(false);
			this.suggestField.setVisible(false);
			
			this.clearSearchButton.setVisible(false);
			this.spacer.setVisible(false);
			
			this.searchField.setEnabled(searchFieldEnabled);
			this.searchField.setVisible(true);
			this.searchField.revalidate();
		}
		// The go-to-paragraph menu item follows whichever input is enabled.
		this.gotoParagraphItem.setEnabled(this.searchField.isEnabled() || this.suggestField.isEnabled());
	}
	
	/**
	 * A null or empty keyword starts no search. A non-empty one needs searchBar to be set.
	 */
	private void runTextSearch() {
		String keyword = this.searchField.getText();
		if (!AppUtils.isNullOrEmpty(keyword)) {
			this.searchBar.searchFor(keyword);
		}
	}

	/**
	 * Indents the search bar by the results panel's scroll offset. If either is missing or
	 * the results panel is hidden, the border is left as it was.
	 */
	private void updateTextBorder() {
		if (this.searchBar != null && 
				this.resultsPanel != null && this.resultsPanel.isVisible()) {
			int offset = this.resultsPanel.getScrollOffset();
			this.searchBar.setBorder(BorderFactory.createEmptyBorder(0, offset, 0, 0));
		}
	}
		
	/**
	 * Repeats the split-pane setup at the end of buildUi: the left panel is created on first use
	 * and the split's visibility is set from the state's navigator flag.
	 */
	private void setupSplitPane() {
		if (this.leftPanel == null) {
			this.leftPanel = new TocPanel(this, this.splitPane);
		}
		this.splitPane.setLeftComponent(this.leftPanel);
		if (this.document != null) {
			this.splitPane.setUserVisible(!this.document.getNavigatorVisible());
		}
	}
	
	public final void setLeftPaneVisible(boolean visible) {
		if (this.splitPane != null) {
			this.splitPane.setUserVisible(visible);
		}
	}
	
	public final void setLeftPanelVisible(boolean showMinimal) {
		if (this.leftPanel != null) {
			this.leftPanel.applyExpansion(showMinimal);
		}
	}

	/**
	 * Builds the same Kezelő menu as buildUi, with the same items, accelerators and separators,
	 * and returns it.
	 */
	private ToggleMenuPanel buildMenu() {
		ToggleMenuPanel menu = new ToggleMenuPanel("bt107.png", "Kezelő");
		
		this.infoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		this.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		this.gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.compareItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));

		this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, 
				AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));

		this.copyItem.addActionListener(new CopyListener(this));
		this.copyNoteItem.addActionListener(new CopyWithNoteListener(this));

		this.baseViewMenuItem.addActionListener(new SyncCatalogListener(this));
		
		this.infoItem.addActionListener(new ApplyListener(this));
		
		this.gotoParagraphItem.addActionListener(new ParagraphJumpListener(this));
				
		this.prevDocItem.addActionListener(new PreviousDocumentListener(this));
		this.nextDocItem.addActionListener(new NextDocumentListener(this));
		
		this.prevChangeItem.addActionListener(new NavigateForwardListener(this));
		
		this.nextChangeItem.addActionListener(new FrameNavigateBackListener(this));
		
		this.compareItem.addActionListener(new SyncSelectListener(this));

		this.findItem.addActionListener(AppStart.getSession().getDesktop().getFindAction());

		this.selectAllItem.addActionListener(AppStart.getSession().getDesktop().getSelectAllAction());
		this.clearSelectionItem.addActionListener(AppStart.getSession().getDesktop().getDeselectAction());

		this.saveItem.addActionListener(AppStart.getSession().getDesktop().getSaveAction());

		this.printItem.addActionListener(AppStart.getSession().getDesktop().getPrintAction());
		this.addFavoriteItem.addActionListener(new HideDetailListener(this));
		this.openInBrowserItem.addActionListener(this.openInBrowserAction);
				
		menu.addMenuItem(this.addFavoriteItem);			
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.infoItem);
		menu.addMenuItem(this.baseViewMenuItem);
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.prevDocItem);
		menu.addMenuItem(this.nextDocItem);
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.gotoParagraphItem);
		menu.addMenuItem(this.findItem);
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.compareItem);
		menu.addMenuItem(this.prevChangeItem);
		menu.addMenuItem(this.nextChangeItem);
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.selectAllItem);
		menu.addMenuItem(this.clearSelectionItem);
		menu.addMenuItem(this.copyItem);
		menu.addMenuItem(this.copyNoteItem);
		UiResources.addSeparator(menu);
		menu.addMenuItem(this.saveItem);
		menu.addMenuItem(this.printItem);
		menu.addMenuItem(this.openInBrowserItem);
		
		this.infoItem.setEnabled(AppState.getModeByte() != 2);
		return menu;
	}

    /**
     * Builds the toolbars as buildUi does, with toolbarSaveButton in the bottom toolbar. Character
     * literals widen to int key codes and upper-case letters equal their VK_ constants, so 'I' is
     * VK_I; ActionEvent's META and CTRL masks equal InputEvent's.
     */
    private void buildToolbars() {
        toolBarPanel.add(bottomToolBar, BorderLayout.EAST);
        bottomToolBar.setFloatable(false);

		if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
			mainToolBar.setFloatable(false);
			toolBarPanel.add(mainToolBar, BorderLayout.WEST);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.add(exportDocxButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.add(exportDocxNoNotesButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.addSeparator();
			mainToolBar.add(searchTemplateButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			bottomToolBar.add(fitWidthBox);
			bottomToolBar.addSeparator();
            bottomToolBar.add(webButton);
		}
		else {
            mainToolBar.setFloatable(false);
            toolBarPanel.add(mainToolBar, BorderLayout.WEST);
            mainToolBar.add(Box.createHorizontalStrut(2));
            ToggleMenuPanel menuButton = new ToggleMenuPanel("bt107.png","Kezelő");

            infoItem.setAccelerator(KeyStroke.getKeyStroke('I', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke('T', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
            nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
            gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke('P', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            findItem.setAccelerator(KeyStroke.getKeyStroke('F', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            compareItem.setAccelerator(KeyStroke.getKeyStroke('O', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke('D', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            copyItem.setAccelerator(KeyStroke.getKeyStroke('C', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            copyNoteItem.setAccelerator(KeyStroke.getKeyStroke('X', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            saveItem.setAccelerator(KeyStroke.getKeyStroke('S', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            printItem.setAccelerator(KeyStroke.getKeyStroke('N', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke('E', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));

            copyItem.addActionListener(new CopyListener(this));
            copyNoteItem.addActionListener(new CopyWithNoteListener(this));
            baseViewMenuItem.addActionListener(new SyncCatalogListener(this));
            infoItem.addActionListener(new ApplyListener(this));
            gotoParagraphItem.addActionListener(new ParagraphJumpListener(this));
            prevDocItem.addActionListener(new PreviousDocumentListener(this));
            nextDocItem.addActionListener(new NextDocumentListener(this));
            prevChangeItem.addActionListener(new NavigateForwardListener(this));
            nextChangeItem.addActionListener(new FrameNavigateBackListener(this));
            compareItem.addActionListener(new SyncSelectListener(this));
            findItem.addActionListener(AppStart.getSession().getDesktop().getFindAction());
            selectAllItem.addActionListener(AppStart.getSession().getDesktop().getSelectAllAction());
            clearSelectionItem.addActionListener(AppStart.getSession().getDesktop().getDeselectAction());

            saveItem.addActionListener(AppStart.getSession().getDesktop().getSaveAction());
            printItem.addActionListener(AppStart.getSession().getDesktop().getPrintAction());
            addFavoriteItem.addActionListener(new HideDetailListener(this));
            openInBrowserItem.addActionListener(openInBrowserAction);

            menuButton.addMenuItem(addFavoriteItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(infoItem);
            menuButton.addMenuItem(baseViewMenuItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(prevDocItem);
            menuButton.addMenuItem(nextDocItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(gotoParagraphItem);
            menuButton.addMenuItem(findItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(compareItem);
            menuButton.addMenuItem(prevChangeItem);
            menuButton.addMenuItem(nextChangeItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(selectAllItem);
            menuButton.addMenuItem(clearSelectionItem);
            menuButton.addMenuItem(copyItem);
            menuButton.addMenuItem(copyNoteItem);
            UiResources.addSeparator(menuButton);

            menuButton.addMenuItem(saveItem);
            menuButton.addMenuItem(printItem);
            menuButton.addMenuItem(openInBrowserItem);

            infoItem.setEnabled(AppState.getModeByte() != 2);
            mainToolBar.add(menuButton);

            mainToolBar.addSeparator();
            mainToolBar.add(favoriteToggle);
            mainToolBar.add(monitorToggle);
            mainToolBar.add(Box.createHorizontalStrut(5));
            mainToolBar.add(new ToolbarSeparator(this));
            mainToolBar.add(backButton);
            mainToolBar.add(forwardButton);
            mainToolBar.add(stateHistory);
            mainToolBar.add(Box.createHorizontalStrut(2));
            mainToolBar.add(highlightToggle);
            mainToolBar.add(prevChangeButton);
            mainToolBar.add(nextChangeButton);

            mainToolBar.addSeparator();
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(searchField);
            mainToolBar.add(clearSearchButton);
            mainToolBar.add(spacer);
            mainToolBar.add(suggestField);
            mainToolBar.add(paragraphButton);
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.addSeparator();
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(clearPageButton);
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(pageField);
            mainToolBar.add(bookmarkButton);
            mainToolBar.add(Box.createHorizontalStrut(30));
            mainToolBar.add(hitCounterLabel);

			bottomToolBar.add(fitWidthBox);
			bottomToolBar.addSeparator();
			bottomToolBar.add(toolbarSaveButton);
			bottomToolBar.add(printButton);
            bottomToolBar.add(webButton);
		}

		fitWidthBox.setFocusable(false);
        fitWidthBox.setSelected(AppStart.getSession().getSession().getProject().isFitWidth());
        favoriteToggle.addActionListener(new SaveActionListener(this));
        monitorToggle.addActionListener(new OfflineCheckListener(this));
        backButton.addMouseListener(new ToolTipEnterListener(this));
        forwardButton.addMouseListener(new ToolTipExitListener(this));
        backButton.addActionListener(AppStart.getSession().getDesktop().getBackAction());
        forwardButton.addActionListener(AppStart.getSession().getDesktop().getForwardAction());

        highlightToggle.registerKeyboardAction(new ToggleCompareAction(this), "compare",
            KeyStroke.getKeyStroke('O', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        highlightToggle.addActionListener(new StartCompareAction(this));
		// In this method the change buttons run FrameNavigateForwardListener and
		// FrameNavigateBackListener.
		prevChangeButton.addActionListener(new FrameNavigateForwardListener(this));
		nextChangeButton.addActionListener(new FrameNavigateBackListener(this));
        pageField.addKeyListener(new EnterKeyListener(this));
        bookmarkButton.addMouseListener(new SearchFieldClickListener(this));
		searchField.addKeyListener(new EnterSearchListener(this));

        SelectAllOnFocusListener selectAllOnFocusListener = new SelectAllOnFocusListener(this);
        searchField.addFocusListener(selectAllOnFocusListener);
        pageField.addFocusListener(selectAllOnFocusListener);
        paragraphButton.addMouseListener(new SearchButtonClickListener(this));
        clearSearchButton.addMouseListener(new ClearFieldClickListener(this));
        clearPageButton.addMouseListener(new ResetSearchClickListener(this));

        // The same focus listener also watches the suggest field.
        SearchFieldFocusListener fieldFocusListener = new SearchFieldFocusListener(this);
        pageField.addFocusListener(fieldFocusListener);
        searchField.addFocusListener(fieldFocusListener);
        suggestField.addFocusListener(fieldFocusListener);
        selectAllButton.addActionListener(new OnHiddenAction(this));
        copyButton.addActionListener(new FrameCopyListener(this));
        copyWithNoteButton.addActionListener(new FrameCopyWithNoteListener(this));
        toolbarSaveButton.addActionListener(new SaveAction(this));
        exportDocxButton.addActionListener(new ShowPanelAction(this));
        exportDocxNoNotesButton.addActionListener(new HidePanelAction(this));
		searchTemplateButton.addActionListener(new TogglePopupAction(this));
        printButton.addActionListener(new FramePrintListener(this));
        webButton.addActionListener(openInBrowserAction);
        bannerButton.addActionListener(nextAction);
        logoButton.addActionListener(nextAction);
        closeLabel.addActionListener(closeAction);
        fitWidthBox.addActionListener(new ToggleBoundsAction(this));

        extraPanel.setVisible(false);

        if (pageView != null) {
            hintLabel.setBorder(BorderFactory.createEmptyBorder(8, pageView.getLeftMargin(), 8, 8));
            closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 11));
            hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            hintLabel.addMouseListener(new LinkHoverListener(this));
            closeButton.addMouseListener(new CloseOnClickListener(this));
        }
        AppUtils.setButtonTooltip(backButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        AppUtils.setButtonTooltip(forwardButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));

        highlightToggle.setToolTipText("Összehasonlítás");
        prevChangeButton.setToolTipText("Előző változás");
        nextChangeButton.setToolTipText("Következő változás");
        AppUtils.setButtonTooltip(selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke('A', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
        AppUtils.setButtonTooltip(copyButton, "Másolás", null, KeyStroke.getKeyStroke('C', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
        AppUtils.setButtonTooltip(copyWithNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke('X', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));

		if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
			AppUtils.setButtonTooltip(exportDocxButton, "Iratminta exportálása WORD dokumentumba (.docx)" +
				(exportDocxNoNotesButton.isVisible()?", a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT":""),
				null, KeyStroke.getKeyStroke('S', AppConfig.menuShortcutModifier));
			this.exportDocxButton.setBorderPainted(true);
			AppUtils.setButtonTooltip(exportDocxNoNotesButton,
				"Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL",
				null, KeyStroke.getKeyStroke('S', AppConfig.menuShortcutModifier+1));
            this.exportDocxNoNotesButton.setBorderPainted(true);
            AppUtils.setButtonTooltip(searchTemplateButton, "Keresés az iratmintában",
				null, KeyStroke.getKeyStroke('F', AppConfig.menuShortcutModifier));
		}
		else {
			AppUtils.setButtonTooltip(toolbarSaveButton, "Mentés", null, KeyStroke.getKeyStroke('S', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
		}
		AppUtils.setButtonTooltip(printButton, "Nyomtatás", null, KeyStroke.getKeyStroke('N', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
		AppUtils.setButtonTooltip(webButton, "Megnyitás böngészőben", null, KeyStroke.getKeyStroke('E', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
	}

	/**
	 * Stores the checkbox state in the project settings and refreshes the main window layout.
	 */
	private void saveReopenSetting() {
        AbstractWorkspace workspace = AppStart.getSession().getSession();
        ViewSettings project = workspace.getProject();
        project.setFitWidth(fitWidthBox.isSelected());
		workspace.setProject(project, true);
        AppStart.getSession().getDesktop();
        MainWindow.refreshLayout();
	}

	/**
	 * A frame for an extended product variant (canClose) is iconified instead of closed; other
	 * frames close normally. A vetoed iconify is logged.
	 */
	@Override
    public void doDefaultCloseAction() {
		try {
			if (canClose()) {
				setIcon(true);
			}
			else {
				 super.doDefaultCloseAction();
			}
		}
		catch (PropertyVetoException ex) {
			AppUtils.logException(ex);
		}
	}

	/**
	 * Fits about 80 characters: 80 widths of 'k' in font 14 plus the page margins and the split
	 * pane's left edge (100 pixels without them), at least the two toolbars plus 9, at most the
	 * space right of the frame. Example: 'k' of 7 px gives 560, plus margins 40 and 40 and edge
	 * 220 gives 860; toolbars of 900 raise it to 900; a content width of 1200 with x 200 caps at
	 * 1000, so 900.
	 */
	private int computeWidth() {
		FontMetrics fm = getFontMetrics(UiResources.getAllFonts()[14]);
		int w = fm.stringWidth("k") * 80;
		if (pageView != null && splitPane != null)
			w += pageView.getLeftMargin()+pageView.getRightMargin()+splitPane.getLeftEdge();
		else w += 100;
        int toolbarsWidth = mainToolBar.getPreferredSize().width+bottomToolBar.getPreferredSize().width + 9;
        AppStart.getSession().getDesktop();
        int maxAllowed = MainWindow.getInstance().getContentPane().getWidth() - getBounds().x;
		return Math.min(Math.max(w, toolbarsWidth), maxAllowed);
	}

	/**
	 * True only for a document whose id is an extended product variant.
	 */
	public final boolean canClose() {
		return document != null && isExtendedProductVariant(document.getDocumentId());
	}

	public final boolean isMainMode() {
		return document.getDocumentId() == getCurrentProductId();
	}

	private void updateNavigation(boolean _compact) {
		document.setCompactView(_compact);
		// The results panel is refreshed only when it exists, and pageView must then be set.
		if (resultsPanel != null)
			resultsPanel.updateFrom(pageView.getDocument());
	}

	/**
	 * True when either neighbouring history entry is in compact view.
	 */
	public final boolean hasActiveSelection() {
        return document.getNext() != null &&document.getNext().isCompactView()
               || document.getPrevious() != null && document.getPrevious().isCompactView();
	}

	private boolean hasHistory() {
		return document.isCompactView();
	}

    public final boolean isWrapping() {
        return document.isTocView();
	}

	/**
	 * @return the version history combo box.
	 */
	public final StateComboBox getVersionCombo() {
		return stateHistory;
	}

	/**
	 * Rebuilds gridPanel with the current compact option, keeping the view on the same layout.
	 */
	public final void clearFlags() {
		layoutPanels(false);
	}

    /**
     * Uses rightGrid's preferred height, or its actual height when the preferred one is 0.
     */
    public final int getContentHeight() {
        if (compactLayout) {
            int prefH = rightGrid.getPreferredSize().height;
            if (prefH > 0) return prefH;
            else return rightGrid.getHeight();
        }
        return 0;
    }

    public final boolean isContentShown() {
        return compactLayout;
    }

    /**
     * The value is stored on the state as a short row offset.
     */
    private void setZoomLevel(int value) {
        document.setRowOffset((short) value);
	}

    /**
     * During a comparison the second cursor is selected if it is current, else the first;
     * otherwise the model's current range is selected.
     */
    public final void selectDefaultItem() {
        DocumentModel model = pageView.getDocument();
        YearRange selected = (model.getCursors() != null) ? (model.getCursors()[1].isCurrent() ? model.getCursors()[1] : model.getCursors()[0]) : model.getCurrent();
        stateHistory.setSelectedItem(selected);
	}

	public final YearRange getSelectedItem() {
		return (YearRange) stateHistory.getSelectedItem();
	}

	/**
     * Selects the page that matches the current state for the row at the scroll position.
     */
    private void selectNeighborPage() {
        int rowIndex = pageView.getRowIndexAt(scrollBar.getValue());
        DocumentModel model = pageView.getDocument();
        DocumentLayout layout = (DocumentLayout)model.getLines().get(rowIndex);
        // findMatchingPage gives the nearest page valid in the current state, and the model index
        // is rebuilt there.
        DocElement page = findMatchingPage(layout, model.getCurrent());
		model.rebuildIndex(page);
	}

	/**
	 * Finds the page of the layout's first row, then the nearest page matching the given state,
	 * searching forward first and backward afterwards.
	 * @param lap the layout whose first row gives the starting page
	 * @param kieg the state the page has to match
	 * @return the matching page or <code>null</code>
	 */
    private DocElement findMatchingPage(DocumentLayout lap, YearRange kieg) {
        // Finds the page of the layout's first row, then searches forward from that page,
        // inclusive, for one that passes matchesRange for the given state. If none does, it
        // searches backward from the page just before it. For example, with page codes [5, 7, 7,
        // 9] and a first-row code of 7, the start is index 1; if indexes 1 to 3 all fail the
        // filter, index 0 is tried next. The layout must have at least one row.
        int sc_code = lap.getRows()[0].getSszCode();
        List<DocElement> nodes = pageView.getDocument().getContext().getPending();
        int prev = 0;
        int next = nodes.size();
        while (prev < next && nodes.get(prev).getSszCode() !=  sc_code) prev++;
        if (prev == next) return null;
        else {
            next = prev;
			boolean toc = document.isTocView();
            while (next < nodes.size() && !AppState.matchesRange(nodes.get(next), kieg, toc)) next++;
            if (next == nodes.size()) {
                next = prev - 1;
                while (next >= 0 && !AppState.matchesRange(nodes.get(next), kieg, toc)) --next;
                if (next < 0 ) return null;
            }
        }
        return nodes.get(next);
	}

	// locking changes between threads
	private final Object scrollLock = new Object();
	private final Object reloadLock = new Object();

	public final void setModified(boolean remove) {
		document.setCompared(remove);
	}

	/**
	 * The compare panel is marked hidden exactly when valid is false.
	 */
	public final void setReadOnly(boolean valid) {
		document.setComparePanelHidden(!valid);
	}

	// A history step drops the position and date range waiting for the state being left.
	private void clearPendingNavigation() {
		cachedPosition = null;
		pendingRange = null;
	}

	// Ends the pending phase started by setPending(true), so scroll adjustments count again.
	private void clearPendingState() {
		setPending(false);
	}

	/**
	 * Steps back or forward in the history. Within the same document the current entry is switched
	 * in place and the view moved; for another document the session opens that entry.
	 */
	@Override
	protected final void onActiveChanged(boolean back) {
		clearPendingNavigation();
		DocumentState target;
		if (document != null &&
			(target = back ? document.getPrevious() : document.getNext()) != null)
			if (document.getDocumentId() == target.getDocumentId()) {
				DocumentState outgoing = document;
				setCurrentLink(target);
				// Leaving an inner link backwards, or entering one forwards, scrolls to the link's
				// pane with its stored time offset; entries with time states restore them later;
				// others go to the saved row and offset.
				if ((back ? outgoing : target).getType() == DocumentType.INNER_LINK &&
					target.getPane() != null)
					navigateTo(target.getPane().getSszCode(), target.getTimeOffset());
				else if (target.getTimeStates() != null) {
					// The waiting state is set now; TimeStateNavigation restores the time states
					// later on the event thread.
					setWaiting(true);
					SwingUtilities.invokeLater(new TimeStateNavigation(this));
				}
				else
					navigateTo(target.getRowId(), target.getRowOffset());
				updateNavButtons();
			}
			else
				AppStart.getSession().openDocumentState(target, OpenMode.NORMAL);
	}

	public final void updateNavButtons() {
		boolean forward = document.getNext() != null,
				backward = document.getPrevious() != null;

		// setCurrentLink keeps the earlier entry as "previous": it drives the back controls.
		prevDocItem.setEnabled(backward);
		backButton.setEnabled(backward);
		nextDocItem.setEnabled(forward);
		forwardButton.setEnabled(forward);
	}

	/**
	 * Writes the view of the current entry into it before the entry is left. commitPosition runs
	 * first so model.getIndex below is the position under the scroll bar; maps and the target
	 * pattern are deep-copied so later searches cannot change the saved entry.
	 */
	public final void saveState() {
		prevDocItem.setEnabled(false);
		nextDocItem.setEnabled(false);

		commitPosition();

		DocumentModel model = pageView.getDocument();
		if (getPageDocument() != null &&
			model.getIndex() != null &&
			document != null) {
			// Row code, anchor text and offset let navigateTo, onActiveChanged and the tooltips
			// find the place again.
			document.setRowId(model.getIndex().getDataSet().getSszCode());
			document.setAnchor(model.getIndex().getDataSet().getText());
			document.setRowOffset(model.getIndexOffset());
			// The unified flag is read back in onCommit to set the model's ready state.
			document.setUnified(model.isReady());

			document.setTarget((SearchPattern) AppUtils.deepCopy(model.getCurrentDocumentKey()));
			// Without cursors, the single current range is wrapped in a one-element array. Readers
			// treat length 2 as a comparison and otherwise use element 0. When the time-state box
			// has cleared the model's range (a refused comparison entry), today's range is stored,
			// the one a document opens in.
			YearRange shown = model.getCurrent() != null ? model.getCurrent() : model.getContext().findEntry(DateCodes.todayCode());
			document.setTimeStates(model.getCursors() == null ? new YearRange[] {shown} : model.getCursors().clone());

			document.setFilters((Map) AppUtils.deepCopy(model.getDocumentEntries()));
			document.setSortKeys((Map) AppUtils.deepCopy(model.getSearchResults()));
			document.setRanges((Map) AppUtils.deepCopy(model.getDocumentPositions()));
			document.setSelections((Map) AppUtils.deepCopy(model.getSearchPositions()));

			// The search bar's hit index, visibility and counter text are stored so onFinish can
			// restore them.
			document.setJumpIndex(searchBar.getCurrentIndex());
			// Results panel positions and labels are saved only while it is visible, and
			// are null otherwise.
			document.setOptions(resultsPanel != null && resultsPanel.isVisible() ? resultsPanel.getPositions() : null);
			document.setFlagged(searchBar.isVisible());
			document.setGroups(resultsPanel != null && resultsPanel.isVisible() ? resultsPanel.getLabels() : null);
			document.setCounterText(searchBar.getCounterText());

			// Collapse states of the comparison, COVID and campaign panels are kept per entry.
			document.setComparePanelHidden(contentPane.isSaveMode());
			document.setComparePanelSmall(contentPane.isHintShown());
			document.setCovidPanelSmall(auxPane.isHintShown());
			document.setCampaignSmall(getHelpPanel().isHintShown());

			document.setExpanded(searchBar.isSearchMode());

			document.setLoaded(searchBar.isTocVisible());
		}
	}

	/**
	 * With forward true the text describes the previous entry, with false the next one.
	 * Same-document entries show the anchor and title, the comparison or time state, or a plain
	 * jump text; other documents show their title.
	 */
	public final String getNavigationTooltip(boolean forward) {
		if (forward)
			if (document.getPrevious() == null)
				return "Ez az els\u0151 dokumentum";
			else if (document.getDocumentId() == document.getPrevious().getDocumentId()) {
				if (document.getType() == DocumentType.INNER_LINK &&
					!AppUtils.isNullOrEmpty(document.getPrevious().getAnchor()))
					return "Visszaugr\u00e1s: " + document.getPrevious().getAnchor() + ", " +
							AppStart.getSession().getDocumentStore().getTitles(document.getPrevious().getDocumentId())[0];
				else if (document.getPrevious().getTimeStates() != null)
					if (document.getPrevious().getTimeStates().length == 2)
						return String.format(BACK_COMPARE_TEXT,
								document.getPrevious().getTimeStates()[0],
								document.getPrevious().getTimeStates()[1]);
					else
						return String.format(REVISION_BACK_TEXT,
								document.getPrevious().getTimeStates()[0]);
				else
					return "Visszaugr\u00e1s";
			}
			else
				try {
					// Any exception from the title lookup falls back to the plain text.
					return "El\u0151z\u0151 dokumentum: " + AppStart.getSession().getDocumentStore().getTitles(
						document.getPrevious().getDocumentId())[0];
				}
				catch (Exception e) {
					return "El\u0151z\u0151 dokumentum";
				}
		else if (document.getNext() == null)
			return "Ez az utols\u00f3 dokumentum";
		else if (document.getDocumentId() == document.getNext().getDocumentId()) {
			if (document.getNext().getType() == DocumentType.INNER_LINK &&
				!AppUtils.isNullOrEmpty(document.getNext().getAnchor()))
				return "El\u0151re ugr\u00e1s: " + document.getNext().getAnchor() + ", " +
						AppStart.getSession().getDocumentStore().getTitles(document.getNext().getDocumentId())[0];
			else if (document.getNext().getTimeStates() != null)
				if (document.getNext().getTimeStates().length == 2)
					return String.format(FORWARD_COMPARE_TEXT,
							document.getNext().getTimeStates()[0],
							document.getNext().getTimeStates()[1]);
				else
					return String.format(FORWARD_STATE_TEXT,
							document.getNext().getTimeStates()[0]);
			else
				return "El\u0151re ugr\u00e1s";
		}
		else
			try {
				return "K\u00f6vetkez\u0151 dokumentum: " + AppStart.getSession().getDocumentStore().getTitles(
					document.getNext().getDocumentId())[0];
			}
			catch (Exception e) {}
		// A failed lookup for the next document also ends here.
		return "K\u00f6vetkez\u0151 dokumentum";
	}

	public final void setNavigatorVisible(Boolean visible) {
		if (document != null)
			document.setNavigatorVisible(visible);
	}

	/**
	 * Hands the search bar and results panel to the model's event handling, when a model is
	 * loaded.
	 */
	public final void applySearchResults() {
		DocumentModel s;

		if ((s = pageView.getDocument()) != null) {
			s.handleEvent(searchBar, resultsPanel);
		}
	}

	/**
	 * Applies a search state to the model and refreshes the view without saving the position. When
	 * the whole document fits and the scroll bar is disabled, the counters are updated directly
	 * with no current hit; otherwise, with withHint, the model shows the key. Returns whether
	 * applyState accepted the state.
	 */
	private boolean runSearch(SearchPattern key, HighlightType type, Map filters, boolean firstOnly, boolean spaceSensitive, boolean withHint) {
		DocumentModel model = pageView.getDocument();

		// -1 clears the selected hit before the new state is applied.
		model.setSelectedIndex(-1);
		if (model.applyState(key, type, filters, false)) {
			refreshView(true, false);

			if (!scrollBar.isEnabled()) {
				if (type == HighlightType.DOCUMENT)
					searchBar.updateCounter(-1, 0, model.getDocumentEntries().size());
				else if (type == HighlightType.SEARCH_RESULT) {
					Map sort;

					if ((sort = model.getSearchResults()) != null)
						resultsPanel.updateCounts(key,
													 -1,
													 0,
													 sort.containsKey(key) ? ((Map) sort.get(key)).size() : 0);
				}
			}
			else if (withHint)
				model.showKey(key, type, filters, true);

			return true;
		}
		return false;
	}

	public final void navigateBack() {
		docLoader.goBack();
	}

	public final void navigateForward() {
		docLoader.goForward();
	}

	void goPrevious() {
		docLoader.showPreviousChanged();
	}

	void goNext() {
		docLoader.showNextChanged();
	}

	/**
	 * The version combo is enabled only when key is true and AppState allows comparison.
	 */
	private void setExportEnabled(boolean key) {
		stateHistory.setEnabled(key && AppState.isCompareAvailable());
	}

	/**
	 * Finds the next element matching a reference typed by the user and scrolls the loader's view
	 * to it; returns null with a message naming the query when the text is empty, there is no
	 * model, or nothing matches.
	 */
	public static DocElement findNextMatch(String value, DocumentLoader doc, DocElement previousMatch) {
		DocumentModel s;
		List          matches;
		String        query = value;

		if (!AppUtils.isNullOrEmpty(value) && doc != null &&
			(s = doc.getModel()) != null) {
			query = buildSearchQuery(query, doc.getDocumentKey());

			if ((matches = s.findMatching(query.trim(), value.trim())) != null &&
				!matches.isEmpty()) {
				// Matches are sorted, and the one after previousMatch is chosen. If previousMatch is absent or was
				// the last match, the choice wraps to the first match.
				Collections.sort(matches, new FieldOrderComparator());

				DocElement val = (DocElement) matches.get(0);
				int        i;

				if (previousMatch != null && (i = matches.indexOf(previousMatch)) >= 0 && i + 1 < matches.size())
					val = (DocElement) matches.get(i + 1);

				if (val != null) {
					doc.scrollToRow(val);
					return val;
				}
			}
		}

		// alert user
		AppUtils.showInfoMessage((Component) null, "Ebben a n\u00e9zetben nincsen " + query + " !");
		return null;
	}

	/**
	 * Appends ' cikk' for EU documents unless the text already ends so, normalizes the reference,
	 * then puts a dot before the last word and lower-cases that word. Example, if
	 * normalizeReference leaves the text alone: '5 cikk' becomes '5. cikk'. Text without a space
	 * comes back as normalized.
	 */
	private static String buildSearchQuery(String value, int index) {
		String       query = value;
		int          hits = -1;

		if (!value.trim().toLowerCase().endsWith(" cikk") &&
			JogAdatIdClassifier.isEu(index))
			query += " cikk";

		if ((hits = (query = AppUtils.normalizeReference(query)).lastIndexOf(' ')) == -1)
			return query;
		else
			return query.substring(0, hits) + "." +
				   query.substring(hits, query.length()).toLowerCase();
	}

	/**
	 * Stores the bookmark under the scroll bar as the layouter source's index, so a reload or
	 * relayout returns to it; with no page view nothing is stored.
	 */
	final void commitPosition() {
		Bookmark pos;

		if ((pos = getCurrentPosition()) != null)
			getPageDocument().source.setIndex(pos);
	}

	/**
	 * In compact layout the row under the header, not under the frame's top edge, gives the
	 * position.
	 */
	public final Bookmark getCurrentPosition() {
		if (pageView != null) {
			int pos = scrollBar.getValue();

			return resolvePosition(pageView.getRowAt(
				compactLayout ? pos + getContentHeight() : pos));
		}
		return null;
	}

	/**
	 * Turns a layout into a Bookmark: the anchor row, the distance in rows from it and the pixel
	 * offset inside the layout. If the first row is not unlinked, the last unlinked row at or
	 * above the scroll row becomes the anchor. Example: scroll row index 12 with the nearest
	 * unlinked row in layout 9 gives pnr 3; scroll value 1500 against layout offset 1420 gives 80.
	 */
	private Bookmark resolvePosition(DocumentLayout pos) {
		if (pos != null && pageView != null) {
			int off = scrollBar.getValue();

			DocElement    row     = pos.getRows()[0];
			Pair inner;
			int pnr = 0;

			// the first row is not a flagged one: take the last flagged row above it
			if (!row.isUnlinked()) {
				int rowIndex = pageView.getRowIndexAt(scrollBar.getValue());

				inner = findLastFlaggedIndex(
					getPageDocument().source.getLines(),
					rowIndex);

				if (inner != null) {
					pnr = rowIndex -
						  ((Integer) inner.getFirst()).intValue();
					row = (DocElement) inner.getSecond();
				}
			}

			return new Bookmark(pos,
								row,
								pnr,
								(compactLayout ? Math.max(off += getContentHeight(), 0) : off) -
								pos.getOffset());
		}

		return null;
	}

	/**
	 * Scans layouts from the given index down to 0, each one's rows in order, and returns (layout
	 * index, element) for the first unlinked row, or null when there is none.
	 */
	private static Pair findLastFlaggedIndex(List rows, int row) {
		DocumentLayout pos;
		DocElement[]     rev;
		int                  current, i, j;

		for (j = row; j >= 0; j--)
			for (i = 0, rev = (pos = (DocumentLayout) rows.get(j)).getRows(),
				 current = rev.length; i < current; i++)
				if (rev[i].isUnlinked())
					return new Pair(j, rev[i]);
		return null;
	}

	/**
	 * Sizes the scroll bar to the laid-out document plus 40 pixels, only while the model is dirty.
	 * Example: a last layout at offset 12000 with height 300 gives maximum 12340; a negative sum
	 * becomes 0.
	 */
	public final void setPageHeight(DocumentLayout content) {
		if (!docLoader.getModel().isDirty())
			return;

		// scrollAdjusting marks the change as made by the program for listeners that check it.
		scrollAdjusting = true;
		if (content != null) {
			int size = content.getOffset() + content.getHeight() + 40;
			if (size < 0)
				size = 0;

			scrollBar.setMaximum(size);
		}
		else
			scrollBar.setMaximum(0);

		updateScrollBars(false);
		scrollAdjusting = false;
	}

	/**
	 * Moves the view, ignoring negatives and clamping to getScrollRange: with maximum 10000 and
	 * view height 700, 12000 becomes 9300. currentPage is updated before setValue, so
	 * onScrollAdjustment or onVerticalScroll comparing against the new value find no difference.
	 */
	public final void setScrollPosition(int position) {
		if (position < 0)
			return;

		synchronized (scrollLock) {
			int max = getScrollRange();

			scrollAdjusting = true;
			currentPage = position > max ? (position = max) : position;
			scrollBar.setValue(position);
			scrollAdjusting = false;
		}
	}

	public final int getScrollPosition() {
		synchronized (scrollLock) {
			return scrollBar.getValue();
		}
	}

	private int getScrollMaximum() {
		synchronized (scrollLock) {
			return scrollBar.getMaximum();
		}
	}

	/**
	 * The largest top offset: maximum minus the view height, or the maximum alone without a page
	 * view.
	 */
	public final int getScrollRange() {
		synchronized (scrollLock) {
			return pageView != null
				   ? scrollBar.getMaximum() - pageView.getHeight()
				   : scrollBar.getMaximum();
		}
	}

	/**
	 * Scrolls the page buffer as the scroll value changes. Example with view height 700 and
	 * currentPage 1000: value 1100 gives scrollBuffer(1700, 100); 900 gives scrollBuffer(900,
	 * -100); 2000 gives scrollBuffer(2000, 0).
	 */
	final void onScrollAdjustment(AdjustmentEvent e) {
		if (pageView.getDocument() == null)
			return;

		int value;
		// The condition amounts to the value differing from currentPage.
		if ((value = e.getValue()) != 0 && currentPage != value ||
			currentPage != 0 && value == 0) {
			int delta;

			// scroll the buffer by the difference, or redraw it fully when the jump is larger than the view
			if (Math.abs(delta = value - currentPage) >= pageView.getHeight())
				pageView.scrollBuffer(value, 0);
			else if (delta > 0)
				pageView.scrollBuffer(pageView.getHeight() - Math.abs(delta) + value, delta);
			else
				pageView.scrollBuffer(value, delta);

			currentPage = value;
		}

		dispatchPointerEvent();
		AppStart.getSession().onStartup();
	}

	public final RowLayouter getPageDocument() {
		if (pageView != null && pageView.getLineIterator() != null)
			return pageView.getLineIterator().getTextLayout();
		else
			return null;
	}

	/**
	 * Chooses the view mode from the content and hands the content to the matching loader. Records
	 * whose type code plus 128 is 182 become an HTML preview, pages whose first byte is '<' show
	 * as HTML, everything else goes to displayDocument; a failure shows an error page as HTML.
	 */
	public final void loadDocument() throws IOException {
		DocumentArchive archive = null;
		InputStream doc = null;
		Reader         reader = null;
		String title = null, htmlTitle = null, fontName = null, popup = null, footer = null, bnr = null;
		String[] css = null;
		int    hintSize, baseSize;

		viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

		try {
			// document templates are shown as an HTML preview
			if (document.getDocument() != null && document.getDocument().getTypeCode() + 128 ==
				182) {
				// The archive is read once and kept on the state; exportTemplateToWord later reads
				// its header, data and extra bytes.
				if ((archive = document.getArchive()) == null) {
					archive = new DocumentArchive(
						AppStart.getSession().getDocumentStore().openPageStream(document.getDocumentId()));
					document.setArchive(archive);
				}

				title = archive.getFormat();
				htmlTitle = AppUtils.escapeHtml(title);
				popup = archive.getBody();
				footer = "\u00d6n most az iratminta el\u0151n\u00e9zet\u00e9t l\u00e1tja, nem a teljes iratmint\u00e1t. <u>A teljes iratminta a Let\u00f6lt\u00e9s gombokkal t\u00f6lthet\u0151 le szerkeszt\u00e9sre.</u>"
						 +
						 "<br><br><b>FONTOS: Az iratminta c\u00edm\u00e9ben szerepl\u0151 kiad\u00e1si/friss\u00edt\u00e9si d\u00e1tum napj\u00e1n hat\u00e1lyos jogszab\u00e1lyoknak feleltethet\u0151 meg.</b>";

				// Title and body sizes come from fonts 0 and 14 of UiResources.getAllFonts, the
				// family from the project's font name.
				fontName = AppStart.getSession().getSession().getProject().getFontName();

				baseSize = UiResources.getAllFonts()[0].getSize();
				hintSize = UiResources.getAllFonts()[14].getSize();
				// Negative first-line indents are removed from the body, so 'text-indent:-12.5pt;'
				// disappears.
				bnr = popup == null ? popup : popup.replaceAll("text-indent:-[0-9\\.]+pt;", "");

				// style sheet
				css = new String[] {
					  String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }",
							  fontName, Integer.valueOf(hintSize)),
					  String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }",
							  fontName, Integer.valueOf(baseSize)),
					  "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }",
					  "sup { font-size: 75%; }"
				};

				// The page gets a title, a style block inside an HTML comment, an h1 title, a
				// one-cell notice table with the preview notice, and the cleaned body.
				HtmlBuilder        x = new HtmlBuilder().html().
										   head().title(htmlTitle).
										   raw("style").attr("type", "text/css").flush().
										   end().text("<!--").end();
				HtmlBuilder        y = x;

				for (String w : css)
					(y = x).text(w).end();

				y = x.text("-->").end().close().close().body();

				// header
				y.raw("h" + 1).text(htmlTitle).close();

				y.raw("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").
					attrNumber("cellpadding", 15).attrNumber("cellspacing", 0).attr("width", "100%").
					raw("tr").raw("td").attr("valign", "justify").attrNumber("border", 0).text(footer).
					endMany(3).lineBreak().
					// and the body content
					text(bnr).close().close();

				// Every '<table ' gets border=1 cellpadding=5 and every rule gets noshade.
				popup = y.toString().replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr",
						"<hr noshade");

				reader = new StringReader(popup);

				viewMode = DocFrameType.DOCXTEMPLATE_DOCFRAME;
				// The no-notes export is offered only when the archive has non-empty extra bytes
				// that differ from the main data.
				exportDocxNoNotesButton.setVisible(archive.getExtra() != null &&
					archive.getExtra().length > 0 &&
					!Arrays.equals(archive.getData(), archive.getExtra()));
			}
			else {
				// content starting with '<' is shown as HTML
				if ((doc = AppStart.getSession().getDocumentStore().openPageStream(document.getDocumentId())).read() ==
					'<')
					viewMode = DocFrameType.HTMLVIEWER_DOCFRAME;
				doc.reset();
			}
		}
		catch (Exception exc) {
			exc.printStackTrace();

			popup = "<html><body><font color=red><p>Ismeretlen hiba miatt a k\u00e9rt joganyag nem el\u00e9rhet\u0151.</p></font></body></html>";
			if (exc instanceof UpdateException)
				popup = "<html><body><font color=red><p>A szolg\u00e1ltat\u00e1s \u00e1tmenetileg nem el\u00e9rhet\u0151!</p></font></body></html>";

			doc = new ByteArrayInputStream(popup.getBytes("UTF-8"));
			reader = new InputStreamReader(doc, "UTF-8");
			viewMode = DocFrameType.HTMLVIEWER_DOCFRAME;
		}

		// update view
		if (viewMode == DocFrameType.EDITABLEVIEWER_DOCFRAME)
			displayDocument(null, doc);
		else
			SwingUtilities.invokeLater(
				new ReaderLoader(
					this,
					reader == null ? new InputStreamReader(doc, "iso-8859-2") : reader));
	}

	/**
	 * Parses the stream on the calling thread, then builds the view on the event thread with
	 * LoadTask.
	 */
	public final void displayDocument(String text, InputStream stream) throws IOException {
		viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

		final List comparedModel = CompareModel.readDocuments(stream, text == null);

		SwingUtilities.invokeLater(new LoadTask(this, text, comparedModel));
	}


	private void showHtmlReader(Reader reader) {
		SwingUtilities.invokeLater(new ReaderLoader(this, reader));
	}
	private static final int MIN_WIDTH = 160;
	private static final int DEFAULT_WIDTH = 300;
	private static final int COPY_LIMIT = 10;
	int scrollOffset = 0;
	private JMenuItem tocMenuItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
	private JMenuItem prevChangeMenuItem = new JMenuItem("Előző változásra ugrás");
	static boolean layoutLocked = false;
	private static final String BACK_TOOLTIP = "<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String FORWARD_TOOLTIP = "<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String BACK_TOOLTIP_FMT = "<html><p>Visszaugrás: %s - ide kattintás vagy BAL nyíl</p></html>";
	private static final String FORWARD_TOOLTIP_FMT = "<html><p align=\"right\">Előre ugrás: %s - ide kattintás vagy JOBB nyíl</p></html>";
	private static final Set DEFAULT_SET = new IdSet();
	

	
	/**
	 * Shows or hides the copy-hint bar for the current selection. A real change marks the frame
	 * busy so the next updateScrollBars keeps its position in compact layout; with commentCheck
	 * on, the merged selection is saved on the state.
	 */
	public final void setPanelVisible(boolean visible)
	{
		if (pageView!=null)
		{
			if (visible && !extraPanel.isVisible() || !visible && extraPanel.isVisible())
			{
				busy = true;
				extraPanel.setVisible(visible);
				extraPanel.revalidate();
			}
			
			if (commentCheck.isSelected())
				document.setRows(new LinkedList(getSelectedParts()));
			
			// The arrow icons look active only while the bar is shown.
			scrollUpButton.setIconKey(visible ? CHUP_ICON : UP_INACTIVE_ICON);
			scrollDownButton.setIconKey(visible ? DOWN_ICON : DOWN_INACTIVE_ICON);
		}
	}
	
	/**
	 * Clears the selection in the view the mode uses: htmlPane, compareModel or the page view,
	 * which is also repainted.
	 */
	@Override
	public final void onShown() 
	{
		if (viewMode==DocFrameType.HTMLVIEWER_DOCFRAME || viewMode==DocFrameType.DOCXTEMPLATE_DOCFRAME)
		{
			htmlPane.select(0, 0);
		}
		else if (viewMode==DocFrameType.EDITABLEVIEWER_DOCFRAME)
		{
			compareModel.clearSelection();
		}
		else
		{
			pageView.setSelecting(false);
			pageView.requestRepaint(true);
			pageView.repaintIfRequested();
		}
	}
	
	/**
	 * Selects everything in the mode's view. For the page view nothing happens while the loader
	 * still has tasks.
	 */
	@Override
	public final void onHidden()
	{
		if (viewMode==DocFrameType.HTMLVIEWER_DOCFRAME || viewMode==DocFrameType.DOCXTEMPLATE_DOCFRAME)
		{
			htmlPane.selectAll();
			htmlPane.requestFocus();
		}
		else if (viewMode==DocFrameType.EDITABLEVIEWER_DOCFRAME)
		{
			compareModel.selectAll();
		}
		else
		{
			if (!docLoader.hasTasks())
			{
				// A non-zero result from checkExportRestriction shows a message and selects
				// nothing.
				byte b = checkExportRestriction();
				if (b!=0)
				{
					String msg = "";
					if (b==1)
						msg = "A dokumentumból még hiányoznak képek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==2)
						msg = "A dokumentumból még hiányoznak táblázatok!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==3)
						msg = "A dokumentumból még hiányoznak kapcsolódó jogszabály címek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==4)
						msg = "A dokumentum egésze még letöltés alatt van.\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					AppUtils.showInfoMessage(this, msg);
					return;
				}
				pageView.selectAll();
			}
		}
	}
	
	/**
	 * Visszaadja, hogy hány bekezdést lehet ha maradt még a korlátból.
	 */
	private int getRemainingCopies()
	{
		// Paragraphs copyLimiter still allows at this moment.
		return copyLimiter.remaining(System.currentTimeMillis());
	}
		
	/**
	 * Kiírja a másolási korlát állapotát
	 * @param copied
	 */
	private void showCopyStatus(String msg, int copied)
	{
		// Builds the copy-limit message. Example with a 30 s window at now 100000: the window
		// starts at 70000, and an entry from last() at 82000 gives 12 seconds until more can be
		// copied.
		long timeNow = System.currentTimeMillis();
		int remaining = copyLimiter.remaining(timeNow);		// kiszámítja a korlát maradékát
		long timeMin = timeNow-copyLimiter.getWindow();		// minimum idő
		Pair last = copyLimiter.last();
		msg = AppUtils.isNullOrEmpty(msg)?"":msg+"\n";
		
		msg +=	copyLimiter.getWindow()/1000+" másodpercen belül "+copyLimiter.getLimit()+" darab bekezdés másolása engedélyezett.\n";
		msg +=  ((copied>0) ? copied+" bekezdés került a vágólapra." : "Jelenleg nem került bekezdés a vágólapra.");

		if (remaining==0)
		{
			// The count shown comes from the same entry's second element.
			int firstPasted = (Integer)last.getSecond();
			long firstTime = (Long)last.getFirst()-timeMin;
			msg += "\nLegközelebb "+(firstTime/1000) + " másodperc múlva helyezhető "+firstPasted+" darab bekezdés a vágólapra.";
		}
		else
		{
			long firstTime = (Long)last.getFirst()-timeMin;
			msg += "\nA következő " +(firstTime/1000)+" másodpercben még "+remaining+" darab bekezdés helyezhető a vágólapra.";
		}
		
		AppUtils.showInfoMessage(this, msg);
	}
		
		
	/**
	 * Dokumentum vágólapra másolása, várja hogy befejeződjön.
	 */
	public final void copyAndWait()
	{
		doCopy(false, true);
	}
	
	/**
	 * Szöveg vágólapra másolása
	 * @param withNotes
	 */
	public final void copyText(boolean withNotes)
	{
		doCopy(withNotes, false);
	}
	
	/**
	 * Szöveg vágólapra másolása (háttérben)
	 * @param inForeground - előtérben fut, várja a végét
	 */
	private void doCopy(boolean withNotes, boolean inForeground)
	{
		// formanyomtatvány
		if (AppStart.getSession().getDocumentStore().getCodeOf(document.getDocumentId())==8)
		{
			AppUtils.showInfoMessage(this, "Formanyomtatvány nem másolható vágólapra.\nCsak menteni lehetséges.");
			return;
		}
		
		if (!DocumentExporter.canExport(docLoader))
		{
			AppUtils.showInfoMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
			return;
		}

		try
		{
			// ALL copies freely, NONE means nothing is selected, LIMIT applies the paragraph
			// limiter. LIMIT is chosen only without AppState.isImportReady, for the full version,
			// an embedded book part or hasEarlierRevision; msg names the reason. Form documents
			// and unfinished loading are refused above.
			SearchScope requiredLevel = SearchScope.ALL;
			
			Vector<Selection> exportSelection = getSelectedItems();
			if (exportSelection==null || exportSelection.isEmpty())		// ha nincs semmi kiválasztva
				requiredLevel = SearchScope.NONE;
			
			String msg = "";
			if (!AppState.isImportReady())	// full verzió ellenőrzése
			{
				if (AppUtils.isFullVersion())
				{
					requiredLevel = SearchScope.LIMIT;
				}
				else if (hasLawSection())
				{
					requiredLevel = SearchScope.LIMIT;
					msg = "Könyvek szövegsorának beágyazása esetén a jogszabályból";
				}
				else if (hasEarlierRevision())
				{
					requiredLevel = SearchScope.LIMIT;
					msg = "1990. év előtti időállapotban a jogszabályból";
				}
			}
			
			if (requiredLevel==SearchScope.NONE)
				return;
			else if (requiredLevel==SearchScope.LIMIT)
			{
				// korlátozás esetén tényleges soronkénti ellenőrzés
				int remaining = copyLimiter.remaining(System.currentTimeMillis());
				if (remaining==0)
				{
					showCopyStatus(msg, 0);			// látnia kell mi és miért történt
					return;
				}
				else
				{
					// nem engedélyezi a maradék fölötti kijelölést
					int copied = pageView.getSelection().trimToLength(remaining);
					pageView.repaintIfRequested();		// ezt mindenképp újra kell rajzoltatni

					copyLimiter.add(System.currentTimeMillis(), copied);	// az előzmény kiegészítés
					showCopyStatus(msg, copied);							// státusz kiírás
				}
			}

			ClipboardExporter exporter =
					new ClipboardExporter(docLoader, getSelectedParts(), withNotes);
			exporter.setMaxCount(requiredLevel==SearchScope.LIMIT ? 10 : -1);	// -1: nincs korlát
			exporter.execute();
			
			// get() blocks until the export finishes, so its failures reach the catch below.
			if (inForeground)
				exporter.get();
		}
		catch (Exception e)
		{
			if ("EXPORT_DISABLED".equals(e.getMessage()))
				AppUtils.showInfoMessage((Component) null, "A dokumentum másolása nem engedélyezett!");
			else
			{
				e.printStackTrace();
				AppUtils.showError((Component) null, "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
			}
		}
	}

	
	/**
	 * Iratminta exportálása Word formátumba 
	 * @param useFootnots
	 */
	public final void exportTemplateToWord(boolean useFootnots)
	{
		// Saves the template's docx bytes to a chosen file. Without footnotes the default name
		// gains '_clean' before '.docx' in any case, so 'minta.docx' becomes 'minta_clean.docx',
		// and the extra bytes are written when non-empty.
		String dialogTitle = useFootnots
				?"Iratminta mentése Word dokumentumba"
				: "Iratminta mentése Word dokumentumba (lábjegyzetek NÉLKÜL)";

		// user kiválasztja, hova mentse
		JFileChooser fileChooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("docx", "Word dokumentum (.docx)"));
		fileChooser.setDialogTitle(dialogTitle);
		String baseName = document.getArchive().getHeader();		// eredeti fájlnév
		if (!useFootnots)
			baseName = baseName.replaceFirst("(?i)\\.docx$", "_clean.docx");
		fileChooser.setSelectedFile(new File(baseName));
		if (fileChooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION)
			return;
		
		// kiválasztott fájl kiértékelése
		File selectedFile = fileChooser.getSelectedFile();
		// A missing .docx extension is appended; an existing file needs a yes before it is
		// overwritten.
		if (!selectedFile.getAbsolutePath().toLowerCase().endsWith(".docx"))
			selectedFile = new File(selectedFile.getAbsolutePath()+".docx");
		
		// megerősítés, ha a fájl létezik
		if (selectedFile.exists()
				&& AppUtils.confirmWith(this, "A fájl már létezik: "+selectedFile.getAbsolutePath()+"\nKívánja felülírni?", dialogTitle, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
					return;

		// fájl mentése
		OutputStream fout = null;
		try 
		{
			fout = new FileOutputStream(selectedFile);
			byte[] bytes = document.getArchive().getData();
			byte[] cleanBytes = document.getArchive().getExtra();	// lábjegyzetek nélküli docx változat
			if (!useFootnots && cleanBytes.length>0)
				bytes = cleanBytes;
			fout.write(bytes);
			fout.flush();
			AppUtils.showInfoMessage(UiResources.getMainWindow(), "Az iratminta exportálása sikeresen befejeződött!\nMentés helye: "+selectedFile);
			AppStart.getSession().getSession().setLastDirectory(selectedFile.getParent());
		} 
		catch (Exception e)
		{
			AppUtils.logException(e);
			AppUtils.showError(UiResources.getMainWindow(), "Hiba történt az iratminta exportálása közben!");
		}
		finally
		{
			// The stream is closed in every case through ImageSet.close.
			app.view.ImageSet.close(fout);
		}
	}
	
	
	/**
	 * Dokumentum mentése html, doc vagy pdf formátumba
	 */
	public final void saveDocument()
	{
		// A disabled toolbarSaveButton means export is not allowed, so saving stops silently.
		if (!toolbarSaveButton.isEnabled())	// export nem enged 
			return;
		
		// Without AppState.isImportReady, embedded book parts, early time states and a free or
		// non-full version refuse with a message, unlike doCopy, which limits instead. A disabled
		// toolbarSaveButton stops earlier.
		if (!AppState.isImportReady())
		{
			if (hasLawSection())
			{
				AppUtils.showInfoMessage(this, "Könyvek szövegsorának beágyazása esetén a jogszabály mentése nem engedélyezett.");
				return;
			}
			if (hasEarlierRevision())
			{
				AppUtils.showInfoMessage(this, "1990. év előtti időállapotban a mentés nem engedélyezett");
				return;
			}
			
			// ellenőrizni, hogy full/demó verzió
			if (AppUtils.checkFreeVersion(this) || AppUtils.requireFullVersion(this, "Ennél a dokumentumtípusnál a mentés nem engedélyezett."))
				return;
		}

		if (!DocumentExporter.canExport(docLoader))
		{
			AppUtils.showInfoMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
			return;
		}
		
		// összefűzött kijelölés bekezdések kinyerése - ha van
		Vector exportSelection;
		// Only a NO answer exports the whole document; any other answer keeps the selection.
		List contents = ((exportSelection = sortAndMergeParts(pageView))==null || exportSelection.size()<=0) ? null
				:(AppUtils.confirmLabeled(null, "Csak a kijelölt részt szeretné menteni?", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)?null:exportSelection;
		
		// kiválasztja hova mentsük a fájlt
		File outputFile = chooseExportFile(ExportFormat.ALL);
		if (outputFile==null) return;
		
		// fájl mentése
		try
		{
			// The chosen extension picks the exporter: .htm/.html plain HTML, .doc HTML with no
			// footnotes, narrow margins and no font scaling, anything else PDF.
			if (outputFile.getName().endsWith(".htm") || outputFile.getName().endsWith(".html"))
			{
				HtmlExporter exporter = 
						new HtmlExporter(docLoader, null, contents, "Html mentés...");
				exporter.setOutputFile(outputFile);
				exporter.execute();
			}
			else if (outputFile.getName().endsWith(".doc"))
			{
				Settings settings = new Settings();
				settings.setPrintFootnotes(false);
				settings.setNarrowMargin(true);
				settings.setFontScale(FontScale.NO_SCALE);
				HtmlExporter exporter = 
						new HtmlExporter(docLoader, settings, contents, "Dokumentum mentés...");
				exporter.disableLineHeight(false);
				
				exporter.setOutputFile(outputFile);
				exporter.execute();
			}
			else
			{
				FileExporter exporter = 
						new FileExporter(docLoader, contents, "pdf mentés...");
				exporter.setOutputFile(outputFile);
				exporter.execute();	
			}

			String parent;
			// The folder is remembered only when the file has a parent path.
			if (!AppUtils.isNullOrEmpty(parent = outputFile.getParent()))
				AppStart.getSession().getSession().setLastDirectory(parent);
		}
		catch (Exception e)
		{
			if ("EXPORT_DISABLED".equals(e.getMessage()))
				AppUtils.showInfoMessage((Component) null, "A dokumentum mentése nem engedélyezett!");
			else
			{
				e.printStackTrace();
				AppUtils.showError((Component) null, "A dokumentum mentése közben hiba történt, a kiválasztott dokumentum nem menthető!");
			}
		}
	}

	
	/**
	 * Szerkesztés indítása
	 */
	public final void enableEditing()
	{
		compareModel.setEditable(true);
	}
	
	
	/**
	 * Visszaadja a kijelölt bekezdéseket
	 */
	private Vector<Selection> getSelectedItems()
	{
		return pageView.getSelection().getRanges();
	}
	
	/**
	 * Kiválasztott bekezdések lekérdezése
	 */
	public final Vector<Selection> getSelectedParts()
	{
		return sortAndMergeParts(pageView);
	}

	
	/**
	 * Kiválasztott részek rendezése, egyesítése
	 */
	public static Vector<Selection> sortAndMergeParts(DocumentPanel pageView) 
	{
		// Sorts a copy of the panel's ranges and joins overlapping ones. A later range is consumed
		// while it starts before the current one ends; it extends the current one only when both
		// end in the same paragraph and it ends further. Example: paragraph 1 pos 0 to paragraph 3
		// pos 10, and paragraph 2 pos 5 to paragraph 3 pos 20, become one range ending at
		// paragraph 3 pos 20.
		Vector<Selection> selection = pageView.getSelection().getRanges();
		selection = (Vector<Selection>)selection.clone();
		Collections.sort(selection, new SelectionPositionComparator());
		Vector<Selection> rows = new Vector<Selection>(selection.size());
		
		// Átfedő kijelölések egyesítése
		for (int i = 0; i<selection.size(); ++i)
		{
			Selection sel1 = selection.get(i);

			for (int j = i+1; j<selection.size(); ++j)
			{
				Selection sel2 = selection.get(j);
				int sel1EndParagraph = sel1.getCorrectEndParagraph().getPosition();
				int sel2StartParagraph = sel2.getCorrectStartParagraph().getPosition();
				int sel2EndParagraph = sel2.getCorrectEndParagraph().getPosition();
				int sel1EndPos = sel1.getCorrectEndPos();
				int sel2StartPos = sel2.getCorrectStartPos();
				int sel2EndPos = sel2.getCorrectEndPos();
				
				if (sel1EndParagraph<=sel2StartParagraph && (sel1EndParagraph!=sel2StartParagraph || sel1EndPos<=sel2StartPos))
					break;
				if (sel1EndParagraph==sel2EndParagraph && sel1EndPos<sel2EndPos)
					sel1 = new Selection(sel1.getCorrectStartParagraph(), sel2.getCorrectEndParagraph(), sel1.getCorrectStartPos(), sel2EndPos);
				i = j;		// a for ciklus végére az i++ hatására a belső ciklus soron következő eleméből indul.
			}
			rows.add(sel1);
		}
		return rows;
	}
	

	
	/**
	 * Export engedélyezés ellenőrzése
	 */
	private byte checkExportRestriction()
	{
		// Returns 3 when some layout's first element is inactive and its annotation type is a
		// document title or embedded row in the project's settings, otherwise 0.
		DocumentModel modelView = pageView.getDocument();
		
		ViewSettings vset = AppStart.getSession().getSession().getProject();
		List<DocumentLayout> list = modelView.getLines();

		for (DocumentLayout layout: list)
		{
			DocElement elem = layout.getRows()[0];
			LinkType type = elem.getAnnotation();
			
			if (!elem.isActive())
			{
				if (vset.isDocumentTitle(type)
					|| vset.isEmbeddedRow(type))
				{
					return 3;
				}
			}
		}
		return 0;
	}
	
	public final void resetView()
    {
    	setScrollPosition(0);
    }
	
	@Override
	protected final void onSelectedChanged(boolean isSelected)
	{
		// Only a newly selected frame becomes the session's active document, but the horizontal
		// scroll and the repaint run on every change.
		if (isSelected)
			AppStart.getSession().setCurrentDocument(this);
	
		updateHorizontalScroll(true);
		refreshPage();
	}
	
	/**
	 * Set selection according to sszCode
	 */
	private void restoreSelection()
	{
		// Scrolls to the model's index, or to the top when there is none, and gives the scroll bar
		// focus; an empty model is laid out first.
		DocumentModel linesView = pageView.getDocument();
		if (linesView.getLines().size()==0)
			updateHorizontalScroll(true);
		
		// szelekció állítás
		if (linesView.getIndex()==null)
		{
			// nincs még beállítva a szelekció
			setScrollPosition(0);
			pageView.repaintIfRequested();
		}
		else
		{
			pushHistory(linesView.getIndex());
			
			if (pendingRange != null)
				pendingRange = null;
		}
		scrollBar.requestFocus();
	}
	
	
	
	public final void resizeToBounds()
	{
		fitToBounds(getBounds());
	}
	
	// szélesség igazítása, ha a kiszámított szélesség eltér az aktuálistól
	private void fitToBounds(Rectangle newBounds)
	{
		if (shouldAutoFit())
		{
			fitWidthBox.setSelected(true);
			
			int newWidth = computeWidth();
			if (getWidth() != newWidth)
			{
				adjustWidth = false;
				prepareResize();
				// fitWidthBox was just selected, so the setBounds(Rectangle) override would keep
				// the old width; the four-int setBounds is not overridden and applies the computed
				// width.
				setBounds(newBounds.x, newBounds.y, computeWidth(), newBounds.height);
			}
		}
	}
	
	// The width change reflows the text, so the current position is stored first.
	private void prepareResize()
	{
		commitPosition();
	}

	private boolean isDocFrameType()
	{
		return viewMode==DocFrameType.LAW_DOCFRAME || viewMode==DocFrameType.DOCXTEMPLATE_DOCFRAME;
	}
	
	/**
	 * Ellenőrzi, hogy kell-e width fitelés 
	 */
	private boolean shouldAutoFit()
	{
		// True for LAW and template frames when the box is checked, or when the project's
		// fit-width option is on and disableAutoFit has not run.
		if (isDocFrameType() && (fitWidthBox.isSelected() ||
					!autoFitDisabled && AppStart.getSession().getSession().getProject().isFitWidth()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Beállítja az adatállományba az aktuális pozícióhoz tartozó sorkódot
	 */
	public final void scrollToVisiblePage() 
	{
		// Stores the code of the first visible row on the state, always ending with a VIEW_REFRESH
		// event. When any link mode is not icon-only, the first visible layout's first code and
		// the index offset are stored; otherwise the nearest layout holding a non-negative code,
		// searched forward then backward, gives its first positive code.
		try
		{
			// látszó sor kiszámítása
			setPending(true);
			resizeToBounds();
			
			// első látszó sor
			int y = scrollBar.getValue();
			int k = pageView.getRowIndexAt(y);
			List<DocumentLayout> rows = pageView.getDocument().getLines();
			
			ViewSettings vset = AppStart.getSession().getSession().getProject();
			boolean iconOnly = true;
			for (LinkMode m: (Collection<LinkMode>) vset.getLinkModes())
			{
				if (m!=LinkMode.ICON_ONLY)
				{
					iconOnly = false;
					break;
				}
			}
			if (!iconOnly)
			{
				// nem csak ikonos linkek: az első látszó sor kódja
				document.setRowId(rows.get(k).getRows()[0].getSszCode());
				document.setRowOffset(pageView.getDocument().getIndexOffset());
				return;
			}
			
			DocElement[] sor;
			int sorhossz, i;
			searchForward:
			for (i=k, sorhossz=rows.size(); i<sorhossz; ++i)
			{
				sor = rows.get(i).getRows();

				for (int j=0, selemhossz=sor.length; j<selemhossz; ++j)
				{
					if (sor[j].getSszCode()>=0)
						break searchForward;
				}
			}
			
			// Ha nem volt, akkor visszafelé keres
			if (i==sorhossz)
			{
				searchBackward:
				for (i=k-1; i>=0; --i)
				{
					sor = rows.get(i).getRows();
					for (int j=0; j<sor.length; ++j)
					{
						if (sor[j].getSszCode()>=0)
							break searchBackward;
					}
				}
			}
			

			// sszCode
			if (i>=0 && i<sorhossz)
			{
				// Reached only when one of the searches found a layout; a layout whose only
				// non-negative code is 0 stops the search but stores nothing here.
				sor = rows.get(i).getRows();
				
				for (int j=0, selemhossz=sor.length; j<selemhossz; ++j)
				{
					if (sor[j].getSszCode()>0)
					{
						document.setRowId(sor[j].getSszCode());
						break;
					}
				}
			}
			
		}
		catch (Exception e)
		{			
			AppUtils.logException(e); 
		}
		finally
		{
			// Runs on the early return and after exceptions too, so a refresh always follows
			// setPending(true).
			onViewEvent(ViewEvent.VIEW_REFRESH);
		}

		
	}

    // --- Fields ---
    private static long timeoutMillis = 30000L;
    private static final int NARROW_WIDTH = 160;
    private static final int WIDE_WIDTH = 300;
    private static final int ROW_MARGIN = 10;

    private static final String BACK_JUMP_TEXT = "<html><p>Visszaugrás: %s (ide kattintás vagy BAL nyíl)</p></html>";
    private static final String FORWARD_JUMP_TEXT = "<html><p align=\"right\">Előre ugrás: %s (ide kattintás vagy JOBB nyíl)</p></html>";
    private static final String BACK_TO_STATE_TEXT = "<html><p>Visszaugrás erre az időállapotra: %s (ide kattintás vagy BAL nyíl)</p></html>";
    private static final String FORWARD_TO_STATE_TEXT = "<html><p align=\"right\">Előre ugrás erre az időállapotra: %s (ide kattintás vagy JOBB nyíl)</p></html>";
    private static final String EMPTY_STATE_TEXT = "";
    private static final String BEFORE_1990_TEXT = "1990. év előtti időállapotban";
    private static final String UP_ICON = "chup.png";

    // --- Methods ---

    public final void refreshView(boolean keepState, boolean refreshAll) {
        // keepState false also saves the current position and reloads the rows.
        refreshViewState(keepState, refreshAll, !keepState);
    }

    /**
     * Refreshes in a fixed order: selection mode off, loader visibility and images reset, position
     * committed (savePosition) before any reload so the reload scrolls back to it, reload when
     * keepState is false, full model refresh when refreshAll, saved selections reapplied, then
     * navigation buttons, labels and repaint.
     */
    public final void refreshViewState(boolean keepState, boolean refreshAll, boolean savePosition) {
        base.DocumentModel model = pageView.getDocument();
        // The saved selections are read before the reload changes anything.
        List list = this.document.getRows();

        pageView.setSelecting(false);
        this.docLoader.resetVisibility();
        this.docLoader.refreshImages();

        if (savePosition) {
            commitPosition();
        }

        if (!keepState) {
            clearPendingState();
            reloadDocument(true);
        }
        if (refreshAll) {
            model.refreshAll();
        }
        // When saved selections apply, the hint bar opens, the merged selection is stored again
        // and commentCheck is ticked.
        if (this.applyBlockPairs(list)) {
            this.setPanelVisible(true);
            this.document.setRows(new LinkedList(this.getSelectedParts()));
            this.commentCheck.setSelected(true);
        }

        updateNavButtons();
        layoutInfoLabels();
        this.pageView.requestRepaint(true);
        this.pageView.repaintIfRequested();
    }

    /**
     * Called after the model index was set to a new bookmark (a double click on a jump row): the
     * rows are laid out again and the view moves to the bookmark. The old position is not saved,
     * so it cannot overwrite the new index.
     */
    public final void refreshBookmarks() {
        refreshViewState(false, true, false);
    }

    /**
     * Turns a pending location text into a row id through the loader's link target. The location
     * is cleared either way, so it is tried once; a miss shows a message built with
     * buildSearchQuery.
     */
    final boolean tryRestoreFromHistory() {
        boolean found = false;
        if (!AppUtils.isNullOrEmpty(this.document.getLocation())) {
            base.DocElement element;
            if ((element = this.docLoader.findLinkTarget(this.document.getLocation())) != null) {
                this.document.setRowId(element.getSszCode());
                found = true;
            } else {
                this.showMessage("Ebben a nézetben nincsen " + buildSearchQuery(this.document.getLocation(), this.document.getDocumentId()) + " !");
            }
            this.document.setLocation((String) null);
        }
        return found;
    }

    /**
     * Reloads with the position kept, then queues DocLoadTask with the message on the event
     * thread.
     */
    private void showErrorLater(String message) {
        this.reloadDocument(true);
        SwingUtilities.invokeLater(new DocLoadTask(this, message));
    }

    public final void showMessage(String message) {
        SwingUtilities.invokeLater(new DocOpenTask(this, message));
    }

    // Builds the layout of the element's block that is valid in the given range;
    // note rows directly before it are taken in as well.
    private DocumentLayout findMatchingPage(base.DocElement element, YearRange range) {
        if (!AppState.matchesRange(element, range, this.document.isTocView())) {
            return null;
        }
        base.DocumentModel model = this.pageView.getDocument();
        Vector vector = new Vector();
        Collection collection = new LinkedList();
        Vector elements;
        int size = (elements = model.getContext().getPending()).size();
        int indexOf = elements.indexOf(element);
        // For a note, the start moves back over directly preceding notes valid in the range and
        // stops at the first earlier element that is not one.
        if (AppState.isNoteRecord(element) || AppState.isOneOfTypes(element, new byte[]{})) {
            boolean noteStart = AppState.isNoteRecord(element);
            for (int i = indexOf - 1; i >= 0; i--) {
                base.DocElement previous;
                boolean isNote = AppState.isNoteRecord(previous = (base.DocElement) elements.get(i));
                boolean matches;
                if ((matches = AppState.matchesRange(previous, range, this.document.isTocView())) && isNote) {
                    noteStart = true;
                    indexOf = i;
                } else if (matches || noteStart) {
                    break;
                }
            }
        }

        short lastType = -1;
        // Collects valid elements from the start: notes keep the run going, the first non-note
        // ends it, and a structural element after the first or a repeat of the previous type stops
        // it. Elements ending before the range starts go into the separate collection passed to
        // the layout.
        for (int i = indexOf; i < size; i++) {
            base.DocElement current;
            boolean isNote = AppState.isNoteRecord(current = (base.DocElement) elements.get(i));
            boolean matched;
            if ((matched = AppState.matchesRange(current, range, this.document.isTocView()))) {
                short type = (short) current.getType();
                if (!vector.isEmpty() && AppState.isStructuralType(type, true) || type == lastType) {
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

    // One reload at a time: the first load's commit reloads on the loader's thread, and a refresh
    // queued on the event thread meanwhile (a ping's server state, a time state) reloads too; two
    // at once emptied each other's record index and rows. A lock of its own: the window's monitor
    // is taken by Swing under its tree lock.
    public final void reloadDocument(boolean keep) {
        // Only one thread at a time runs the rebuild below.
        synchronized (reloadLock) {
            base.DocumentModel model = this.pageView.getDocument();
            RecordIndex records;
            // The record index is invalidated and the lines cleared before renumbering, so no
            // stale rows survive the rebuild.
            if ((records = this.pageView.getDocument().getContext().getSummary()) != null) {
                records.invalidate();
            }

            model.getLines().clear();
            AppState.numberRows(model, true);
            // Lays the rows out for the current width; keep is passed on to
            // updateHorizontalScroll.
            this.updateHorizontalScroll(keep);
            this.leftPanel.refreshExpansion();
            this.updateWebVisibility();
            base.DocumentModel current;
            if ((current = this.pageView.getDocument()).getLines().size() == 0) {
                this.updateHorizontalScroll(true);
            }
            // References are linked once the rows exist; then the view scrolls to the model index,
            // or to the top without one.
            this.docLoader.linkReferences();

            if (current.getIndex() == null) {
                this.setScrollPosition(0);
                this.pageView.repaintIfRequested();
            } else {
                this.pushHistory(current.getIndex());
                if (this.pendingRange != null) {
                    this.pendingRange = null;
                }
            }

            this.scrollBar.requestFocus();
        }
    }

    /**
     * Reacts to a view event of a law document frame.
     */
    public final void onViewEvent(ViewEvent event) {
        // Only LAW frames with a loader react; other frames ignore view events.
        if (this.docLoader != null && this.viewMode == DocFrameType.LAW_DOCFRAME) {
            this.stateHistory.setEnabled(this.viewMode == DocFrameType.LAW_DOCFRAME && AppState.isCompareAvailable());
            base.DocumentModel model = this.pageView.getDocument();
            switch (event) {
                case ACTIVATE:
                    AppStart.getSession().setActiveDocument(this);
                    break;
                // A new time state was chosen. A unified model is rebuilt by UnifiedViewBuilder;
                // leaving a comparison re-anchors on the element under the scroll bar that is
                // valid in the new range; otherwise a bookmark cached by setSelection becomes the
                // index.
                case TIMESTATE_CHANGED: {
                    setTocSelected(false);
                    this.stateHistory.setRecord(model);
                    if (this.docLoader.getModel().isReady()) {
                        UnifiedViewBuilder.launch(this.docLoader, 0, false);
                    } else {
                        if (model.isAlternate()) {
                            model.setAlternate(false);
                            // The same search as findMatchingPage(DocumentLayout, YearRange): the
                            // element with the first row's code, then the nearest one valid in the
                            // new range, forward first.
                            int rowIndex = this.pageView.getRowIndexAt(this.scrollBar.getValue());
                            base.DocumentModel current;
                            DocumentLayout layout = (DocumentLayout) (current = this.pageView.getDocument()).getLines().get(rowIndex);
                            YearRange range = current.getCurrent();
                            int sszCode = layout.getRows()[0].getSszCode();
                            List list = this.pageView.getDocument().getContext().getPending();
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

                                while (i < size && !AppState.matchesRange((base.DocElement) list.get(i), range, tocView)) {
                                    ++i;
                                }

                                if (i == size) {
                                    for (i = start - 1; i >= 0 && !AppState.matchesRange((base.DocElement) list.get(i), range, tocView); --i) {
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
                            // The old position is saved only when the model has no index, so a
                            // rebuilt index is not overwritten.
                            this.refreshViewState(false, true, model.getIndex() == null);
                        } else {
                            if (this.cachedPosition != null) {
                                model.setIndex(this.cachedPosition);
                            }

                            // With a cached bookmark the old position is not saved, so it cannot
                            // replace the bookmark.
                            this.refreshViewState(false, true, this.cachedPosition == null);
                            this.cachedPosition = null;
                        }

                        // The library tree opens the context asynchronously after a change that
                        // was not unified.
                        AppStart.getSession().getLibraryTree().openItemAsync(model.getContext(), this.docLoader);
                    }

                    this.applyBlockPairs(this.document.getRows());
                    break;
                }
                case VIEW_REFRESH:
                    try {
                        // Changed settings are applied instead of a reload, and the break leaves
                        // the switch without reloading.
                        if (this.docLoader.settingsChanged()) {
                            this.docLoader.applySettings(true);
                            this.applyBlockPairs(this.document.getRows());
                            break;
                        }

                        this.reloadDocument(false);
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                    }
                    break;
                default:
                    break;
            }

            // The suggest field always gets the loader's current search index.
            this.suggestField.setSearchIndex(this.docLoader.getSearchIndex());
        }
    }

    /**
     * Fits the vertical scroll bar to the view height and optionally returns the view to the
     * layout it showed. HTML and template frames only clear busy.
     */
    final void updateScrollBars(boolean restore) {
        if (this.viewMode != DocFrameType.HTMLVIEWER_DOCFRAME && this.viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            // A value past the end, maximum minus view height, is pulled back.
            if (this.scrollBar.getMaximum() - this.pageView.getHeight() < this.scrollBar.getValue()) {
                this.setScrollPosition(this.scrollBar.getMaximum() - this.pageView.getHeight());
            }

            this.scrollBar.setBlockIncrement(this.pageView.getHeight());
            this.scrollBar.setVisibleAmount(this.pageView.getHeight());
            // A document shorter than the view disables the scroll bar.
            if (this.pageView.getHeight() >= this.scrollBar.getMaximum()) {
                this.setScrollPosition(this.scrollBar.getMaximum());
                this.scrollBar.setEnabled(false);
            } else {
                this.scrollBar.setEnabled(true);
            }

            if (this.docLoader != null) {
                this.pageView.getDocument().clearPositions();
            }

            if (this.searchBar != null && this.searchBar.isVisible()) {
                this.updateTextBorder();
            }

            // restore keeps the view on the same layout at the same offset within it: value 5230
            // over a layout at 5200 gives offset 30. In compact layout the offset stays 0, and
            // while busy nothing is restored.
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

                this.pageView.repaintIfRequested();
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

    /**
     * True while the loader still has tasks.
     */
    public final boolean hasDocument() {
        return this.docLoader != null && this.docLoader.hasTasks();
    }

    /**
     * Releases the frame. released is set first, so later calls of onModelSet, onValidate,
     * onCommit and onFinish return at once; then the page view, loader and containers are emptied,
     * fields cleared and the frame unregistered.
     */
    @Override
    protected final void onRelease() {
        this.released = true;
        if (this.pageView != null) {
            this.pageView.clearDocument();
        }

        if (this.viewMode == DocFrameType.LAW_DOCFRAME && this.docLoader != null) {
            this.docLoader.dispose();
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

        if (this.documentPanel != null) {
            this.documentPanel.removeAll();
        }

        this.getRootPane().removeAll();
        this.auxPane = null;
        this.searchBar = null;
        this.resultsPanel = null;
        this.pageView = null;
        this.documentPanel = null;
        this.splitPane = null;
        this.leftPanel = null;

        try {
            // finalize is this class's own method, called directly to clear the remaining
            // component fields.
            this.finalize();
        } catch (Throwable ignored) {
        }

        AppStart.getSession().unregisterFrame(this);
    }

    /**
     * Does what onRelease does, except that it leaves released unset.
     */
    final void releaseFrame() {
        if (this.pageView != null) {
            this.pageView.clearDocument();
        }

        if (this.viewMode == DocFrameType.LAW_DOCFRAME && this.docLoader != null) {
            this.docLoader.dispose();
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

        if (this.documentPanel != null) {
            this.documentPanel.removeAll();
        }

        this.getRootPane().removeAll();
        this.auxPane = null;
        this.searchBar = null;
        this.resultsPanel = null;
        this.pageView = null;
        this.documentPanel = null;
        this.splitPane = null;
        this.leftPanel = null;

        try {
            this.finalize();
        } catch (Throwable ignored) {
        }

        AppStart.getSession().unregisterFrame(this);
    }

    /**
     * Clears the component and loader fields; onRelease and releaseFrame call it directly.
     */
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
        this.docLoader = null;
    }

    /**
     * Re-lays the rows for the text width (view width minus both margins). An empty model is
     * refreshed at that width first when fromStart is set; a width that differs from getModeFlags
     * triggers a full relayout.
     */
    public final void updateHorizontalScroll(boolean fromStart) {
        base.DocumentModel model = this.pageView.getDocument();
        RowLayouter layout = this.getPageDocument();
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        if (fromStart && model.getLines().isEmpty()) {
            layout.refresh(width);
        }

        if (width != model.getModeFlags()) {
            layout.relayoutAt(this.pageView.getLeftMargin(), width, false);
        }

        layout.relayout(0);
        this.updateScrollMaximum();
    }

    /**
     * Horizontal range: widest row plus both margins minus the view width, never below 0. Example:
     * widest 900, margins 40 and 40, view 800 gives 180; at 0 the bar is disabled.
     */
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

    /**
     * Moves to a row of the current document. Row id and offset are stored and the enabled flag
     * set before the check, so chooseDate's one-time logic runs; false means no element of the
     * context has that code. A changed current range, compared by identity, forces a full refresh;
     * otherwise the view scrolls to the index.
     */
    public final boolean navigateTo(int rowId, int rowOffset) {
        this.document.setRowId(rowId);
        this.document.setEnabled(true);
        this.document.setRowOffset(rowOffset);
        YearRange range = this.pageView.getDocument().getCurrent();
        int missing = 1;
        for (base.DocElement element : this.pageView.getDocument().getContext().getPending()) {
            if (element.getSszCode() == rowId) {
                missing = 0;
                break;
            }
        }

        if (missing != 0) {
            return false;
        }

        // chooseDate picks and sets the range; restorePreviousDate rebuilds the index at the
        // stored row.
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

    final void showPageSet(DocumentLayout layout) {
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
        // Collects the first link type of every layout; an empty set hides the pane.
        Set set = new HashSet();

        for (DocumentLayout page : (List<DocumentLayout>) this.docLoader.getModel().getLines()) {
            base.LinkType linkType;
            if ((linkType = page.getFirstLinkType()) != null) {
                set.add(linkType);
            }
        }

        if (!set.isEmpty()) {
            ClassLoader classLoader = this.getClass().getClassLoader();
            // The template's close and arrow placeholders are filled after the per-type images.
            String html = AppUtils.readResourceTextNoCheck(this, "/" + UiResources.getTemplatesRoot() + "/DocumentReverseLinks.html");
            String closeImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/panelclose-big.gif").toString();
            String upImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/n_active_up.png").toString();
            String downImage = classLoader.getResource(UiResources.getTemplatesRoot() + "/images/n_active_down.png").toString();

            // Each map entry swaps two placeholders, the plain one and the one formatted with
            // 'DOWN', for active images when its link type occurs in the document and inactive
            // ones otherwise.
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
            this.reverseLinksPane.setText(withDown);
            // The pane scrolls to its top only when first shown, and binds the handler only to the
            // layout currently at the scroll position.
            if (!this.reverseLinksPane.isVisible()) {
                this.reverseLinksPane.setCaretPosition(0);
                if (layout != null && this.getCurrentPageSet() == layout) {
                    this.reverseLinksPane.setHandler(layout);
                }

                this.reverseLinksPane.setVisible(true);
                this.reverseLinksPane.invalidate();
            }
        } else {
            // A collapsed pane leaves save mode before cancelSave runs.
            if (this.reverseLinksPane.isHintShown()) {
                this.reverseLinksPane.exitSaveMode();
            }

            this.reverseLinksPane.cancelSave();
        }
    }

    /**
     * Skipped for documents of the main product (AppConfig.isMainProduct).
     */
    private void addHistoryEntry(base.DocElement element) {
        if (!AppConfig.isMainProduct(this.document.getDocumentId())) {
            this.pushHistory(new base.Bookmark(element));
        }
    }

    private void showPageAt(DocumentLayout layout, int offset) {
        this.pageView.scrollToRow(layout, offset);
    }

    /**
     * A range set by setState is used once for this scroll; otherwise the bookmark's element dates
     * form the range; a bookmark without an element does nothing.
     */
    private void pushHistory(base.Bookmark bookmark) {
        if (this.pendingRange != null) {
            this.pageView.scrollToTarget(bookmark, this.pendingRange);
            this.pendingRange = null;
        } else if (bookmark.getDataSet() != null) {
            this.pageView.scrollToTarget(bookmark, new YearRange(bookmark.getDataSet().getStartDate(), bookmark.getDataSet().getEndDate()));
        }
    }

    public final void scrollTo(int offset) {
        this.pageView.scrollToOffset(offset);
    }

    /**
     * Applies sizes of images and tables the loader delivered. Each layout becomes its content
     * height plus 10; layouts entirely above the view shift the scroll value by rowHeight minus
     * 52, cast to short, so 252 moves it by 200. The vector is emptied at the end.
     */
    @Override
    protected final void onItemsSet(Vector vector) {
        this.scrollBar.setEnabled(false);
        this.scrollBar.getMaximum();
        int value;
        int top = value = this.scrollBar.getValue();
        int height = this.pageView.getHeight();
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        int visible = 0;
        // Lookups for this batch start from the first page again.
        this.currentPageIndex = 0;
        int left = this.pageView.getLeftMargin();

        for (Object item : vector) {
            DocumentLayout layout;
            if ((layout = this.lookup((base.DocElement) item)) != null && layout.getRows()[0] != null) {
                int rowHeight;
                int rowWidth;
                if (layout.getRows()[0].getTable() != null) {
                    rowHeight = layout.getRows()[0].getTable().getHeight();
                    rowWidth = layout.getRows()[0].getTable().getWidth();
                } else {
                    Dimension dimension;
                    rowWidth = (dimension = layout.getRows()[0].getImageSize()).width;
                    rowHeight = dimension.height;
                }

                // A row wider than any before widens the page and the horizontal scroll range.
                if (this.pageView.getDocument() != null && rowWidth > this.pageView.getDocument().getPageOffset()) {
                    this.pageView.getDocument().setPageOffset(rowWidth);
                    this.updateScrollMaximum();
                }

                layout.setHeight(rowHeight + 10);
                layout.setDirty(false);
                // rows above the viewport move the scroll position by their growth
                if (layout.getOffset() + layout.getHeight() <= this.scrollBar.getValue()) {
                    value += (short) (rowHeight - 52);
                }

                if (layout.getOffset() + layout.getHeight() > top && layout.getOffset() < top + height) {
                    visible = 1;
                }

                // A second row of type 40 gets a footnote link span left of the centred image.
                // Example: content width 600, image 400, left margin 40 give the arguments (130,
                // 10, 138, 23). An image as wide as the view or wider puts it at the left margin.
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

        // Scrolling stays disabled during the batch and is restored after the relayout; the view
        // repaints only if a changed layout overlaps it.
        this.getPageDocument().relayout(0);
        this.setScrollPosition(value);
        if (visible != 0) {
            this.pageView.repaintIfRequested();
        }

        vector.clear();
        this.scrollBar.setEnabled(true);
    }

    /**
     * Applies link offsets the loader delivered: the affected layouts are marked dirty, laid out
     * again at the current text width, and the scroll value is restored.
     */
    @Override
    protected final void onColumnsSet(Vector vector) {
        int width = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        this.scrollBar.setEnabled(false);
        int value = this.scrollBar.getValue();

        for (base.DocElement element : (Vector<base.DocElement>) vector) {
            this.docLoader.applyLinkOffsets(element);
            DocumentLayout layout;
            if ((layout = this.lookup(element)) != null && layout.getRows()[0] != null) {
                layout.setDirty(true);
            }
        }

        this.getPageDocument().relayoutAt(this.pageView.getLeftMargin(), width, true);
        this.getPageDocument().relayout(value);
        this.setScrollPosition(value);
        vector.clear();
        this.scrollBar.setEnabled(true);
    }

	/**
	 * Finds the page layout containing an element. The page of the last hit is kept in
	 * currentPageIndex so runs of nearby lookups stay short; errors are printed and give null.
	 */
	@Override
	protected final DocumentLayout onLookup(DocElement element) {
		if (element == null)
			return null;
		int i;
		int size;
		DocumentLayout layout = null;
		try {
			RowLayouter doc = getPageDocument();
			List paged = doc.source.getLines();
			size = paged.size();
			// Searches from the page of the last hit onwards first, then wraps around
			for (i = currentPageIndex; i < size; i++) {
				layout = (DocumentLayout) paged.get(i);
				if (layout.containsNumber(element)) {
					currentPageIndex = i;
					break;
				}
				layout = null;
			}
			// The wrap-around runs only when the search did not start at page 0.
			if (layout == null && currentPageIndex != 0)
				for (i = 0; i < currentPageIndex; i++) {
					layout = (DocumentLayout) paged.get(i);
					if (layout.containsNumber(element)) {
						currentPageIndex = i;
						break;
					}
					layout = null;
				}
		} catch (Exception error) {
			error.printStackTrace();
			layout = null;
		}
		return layout;
	}

	/**
	 * Horizontal scrolling shifts the text by the bar's value.
	 */
	public final void onScroll(AdjustmentEvent e) {
		if (pageView.getDocument() == null)
			return;
		pageView.setTextIndent(e.getValue());
		pageView.repaintIfRequested();
	}

	// Tells whether a link of the given type spans the position before the given index
	private static boolean hasLinkAt(DocElement element, int index, LinkType type, int end) {
		// Spans are walked through getParent; each runs from its start to the next span's start,
		// the last one to end. Example: starts 0, 10 and 25 with end 40 and index 12: position 11
		// lies in the span from 10 to 25.
		Link pointer = element.getSpans();
		int st, ed;
		boolean found = false;
		if (pointer != null) {
			for (; pointer != null; pointer = pointer.getParent()) {
				st = pointer.getStart();
				if (pointer.getParent() == null)
					ed = end;
				else
					ed = pointer.getParent().getStart();
				if (index - 1 >= st && index - 1 <= ed && pointer.getType() == type)
					found = true;
			}
		}
		return found;
	}

	private void setChildrenEnabled(boolean enable) {
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setEnabled(enable);
	}

	public final DocumentLoader getDocLoader() {
		return docLoader;
	}

	/**
	 * Always null in this frame.
	 */
	public final SidePanel getRightPanel() {
		return null;
	}

	public final DocumentPanel getPageController() {
		return pageView;
	}

	public final JScrollBar getVerticalScrollBar() {
		return scrollBar;
	}

	private JScrollBar getHorizontalScrollBar() {
		return horizontalScrollBar;
	}

	public final JEditorPane getSaveHintPane() {
		return contentPane;
	}

	public final JEditorPane getInfoPane() {
		return previewPane;
	}

	/**
	 * Puts the frame into its error state: loader disposed, title set, waiting cleared and toolbar
	 * disabled.
	 */
	@Override
	protected final void onReset() {
		docLoader.dispose();
		setTitle("Hiba!");
		setWaiting(false);
		setToolbarEnabled(false);
	}

	// Lifecycle methods

	@Override
	protected final void onModelSet(DocumentState state) {
		// While released is set, incoming states are ignored completely.
		if (released)
			return;
		DocumentModel model = pageView.getDocument();
		// A state for the context already shown only moves within it: a row id becomes a history
		// entry, a location is resolved later and cleared.
		if (model != null && model.getContext() == state.getDocument()) {
			if (state.getRowId() > 0) {
				int offset = state.getRowId();
				addHistoryEntry(pageView.findByNumber(offset));
			} else if (!AppUtils.isNullOrEmpty(state.getLocation())) {
				String param = state.getLocation();
				setWaiting(true);
				SwingUtilities.invokeLater(new DocLoadTask(this, param));
				// Prevent double-processing
				state.setLocation((String) null);
			}
			AppUtils.logInfo("StartDoc: old - DO NOTHING");
			return;
		}
		AppUtils.logInfo("StartDoc: new");
		// A new document: the current entry is saved and linked into history before anything else
		// changes.
		setWaiting(true);
		setCurrentLink(state);
		refreshDocument();
		DocumentRecord col = state.getDocument();
		// Reserved product ids get a disabled toolbar.
		setToolbarEnabled(!ProductRegistry.isReservedId(col.getDocumentKey()));
		setIconifiable(col.isClosable());
		setClosable(col.isClosable());
		// Non-closable records also clear the tree selector's checks.
		if (!col.isClosable())
			TreeSelector.clearChecks();
		updateWebVisibility();
		styleToolBars();
		// Terminates the old loader task
		if (docLoader != null)
			docLoader.dispose();
		// The old loader is disposed before the new model is set, and the new loader starts only
		// after pageView holds the model.
		model = new DocumentModel(document.getDocument(), this);
		docLoader = new DocumentLoader(model);
		docLoader.setInteractive(false);
		pageView.setDocument(model);
		docLoader.start();
		// A new document starts with an empty search field and the compare toggle taken from the
		// entry's compared flag.
		searchField.setText("");
		setTocSelected(document.isCompared());
		refreshFavoriteState();
		refreshMonitoringState();
	}

	private void setToolbarEnabled(boolean value) {
		favoriteToggle.setEnabled(value);
		monitorToggle.setEnabled(value);
		stateHistory.setEnabled(value);
		highlightToggle.setEnabled(value);
		prevChangeButton.setEnabled(value);
		nextChangeButton.setEnabled(value);
		pageField.setEnabled(value);
		selectAllButton.setEnabled(value);
		baseViewMenuItem.setEnabled(value);
		printButton.setEnabled(value);
		toolbarSaveButton.setEnabled(value);
	}

	/**
	 * Print entry point; getElapsedMillis() == 0 means the print quota is used up. A dismissed
	 * notice with no quota left stops; an embedded book part warns and prints; an early time state
	 * warns and prints only with quota left; anything else prints.
	 */
	public final void onPrint() {
		if (!printButton.isEnabled())
			return;
		boolean invoke;
		boolean b = getElapsedMillis() == 0;
		String s = getPrintNotice();
		if (AppUtils.isNoticeDismissed(this, s) && b) {
			invoke = false;
		} else if (hasLawSection()) {
			AppUtils.showWarning(this, s);
			invoke = true;
		} else if (hasEarlierRevision()) {
			AppUtils.showWarning(this, s);
			invoke = !b;
		} else {
			invoke = true;
		}
		if (invoke) {
			// Page-view frames print only closable records whose loading has finished; the print
			// frame is opened without arguments.
			if (viewMode != DocFrameType.EDITABLEVIEWER_DOCFRAME
					&& viewMode != DocFrameType.HTMLVIEWER_DOCFRAME
					&& viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
				if (docLoader != null && docLoader.getDocument() != null
						&& docLoader.getDocument().isClosable()) {
					if (!DocumentExporter.canExport(docLoader)) {
						AppUtils.showWarning(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
						return;
					}
					PrintDocumentFrame frame;
					frame = new PrintDocumentFrame();
					frame.setVisible(true);
				}
				return;
			}
			// Editable frames print the compare model's documents: print speed 0 goes through a
			// temporary PDF removed on exit, speed 1 prints directly.
			if (viewMode == DocFrameType.EDITABLEVIEWER_DOCFRAME) {
				try {
					PrintDocumentFrame print = null;
					Vector documents = compareModel.collectDocuments((byte) 2);
					int type = AppStart.getSession().getSession().getPrintSettings().getPrintSpeed();
					switch (type) {
						case 0: {
							File temp = File.createTempFile("iratminta", ".pdf");
							temp.deleteOnExit();
							print = new PrintDocumentFrame(documents, this, temp, getTitle());
							break;
						}
						case 1: {
							print = new PrintDocumentFrame(documents, this, getTitle());
							break;
						}
						default:
							break;
					}
					print.setVisible(true);
				} catch (Exception error) {
					AppUtils.showError(error);
				}
				return;
			}
			if (viewMode != DocFrameType.HTMLVIEWER_DOCFRAME
					&& viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
				DocumentModel model;
				if ((model = pageView.getDocument()) != null && model.getLines().size() != 0) {
					byte restriction;
					if ((restriction = checkExportRestriction()) != 0) {
						String message = "";
						switch (restriction) {
							case 1:
								message = "A dokumentumból még hiányoznak képek!\nA nyomtatás még nem lehetséges!";
								break;
							case 2:
								message = "A dokumentumból még hiányoznak táblázatok!\nA nyomtatás mág nem lehetséges!";
								break;
							case 3:
								message = "A dokumentumból még hiányoznak kapcsolódó jogszabály címek!\nA nyomtatás még nem lehetséges!";
								break;
							case 4:
								message = "A dokumentum egésze még letöltés alatt van.\nA nyomtatás mág nem lehetséges!";
								break;
							default:
								break;
						}
						AppUtils.showWarning(this, message);
						return;
					}
					if (model != null && AppStart.getSession().getDocumentStore().getCodeOf(model.getContext().getDocumentKey()) == 8) {
						AppUtils.showInfoMessage(this, "A formanyomtatványok nem nyomtathatók.");
						return;
					}
					if (model != null && pageView.getSelection().getRanges().size() != 0) {
						Object choice = AppUtils.showOptionDialog(this, "A kijelölt vagy az egész szöveget nyomtatja?",
								Strings.DIALOG_TITLE, 3, null, AppState.getLabelOptions(), AppState.getLabelOptions()[0]);
						AppState.getLabelOptions();
						if (choice == null || choice == AppState.getLabelOptions()[2])
							return;
					}
					return;
				}
				return;
			}
			// HTML and template frames end here with a not-printable message.
			AppUtils.showInfoMessage(this, "Ez az iratminta nem nyomtatható ki.");
		}
	}

	/**
	 * For type codes in restrictedCodes the current anchor code and the shown time state, or both
	 * comparison cursors, are passed; other documents open at position 0 with no time state.
	 */
	private void openInMainWindow(boolean newWindow, String text) {
		int position = 0;
		YearRange range = null;
		YearRange[] ranges = null;
		if (LawSearchFrame.restrictedCodes.contains(document.getDocument().getTypeCode())) {
			position = getCurrentPosition() == null ? 0 : getCurrentPosition().getDataSet().getSszCode();
			range = stateHistory.getSelectedValue();
			ranges = pageView.getDocument().isAlternate() ? pageView.getDocument().getCursors()
					: range == null ? null : new YearRange[] { range };
		}
		// The comparison cursors win when present, then the single state, then nothing.
		YearRange[] selected = ranges != null && ranges.length > 0 ? ranges
				: range == null ? null : new YearRange[] { range };
		AppStart.getSession().getDesktop().openDocument(Integer.valueOf(document.getDocumentId()),
				Integer.valueOf(position), selected, newWindow, text);
	}

	public final void toggleFavorites() {
		// With tabs enabled this opens a tab. Otherwise it flips the base (table of contents)
		// view, but only when this frame's document is not the active one.
		if (AppStart.getSession().getSession().getProject().useTabs()) {
			openDocumentTab(false);
		} else if (getCurrentProductId() != document.getDocumentId()) {
			document.setTocView(!document.isTocView());
			refreshViewState(false, true, false);
		}
	}

	/**
	 * Nothing happens while the base-view item is disabled; the loading indicator is shown unless
	 * the frame is detached or shows the product's own document.
	 */
	public final void openDocumentTab(boolean current) {
		if (!baseViewMenuItem.isEnabled())
			return;
		if (!isDetached() && getCurrentProductId() != document.getDocumentId())
			setWaiting(true);
		SwingUtilities.invokeLater(new DocFlagTask(this, current));
	}

	private void toggleCompareMode() {
		// For an inactive document the expanded flag is flipped, and the split pane collapses when
		// the new state is not expanded. The active document only leaves the base view. Loading is
		// cleared in both cases.
		if (getCurrentProductId() != document.getDocumentId()) {
			boolean compare = !document.isExpanded();
			if (document != null)
				document.setExpanded(compare ? Boolean.TRUE : Boolean.FALSE);
			if (splitPane != null)
				splitPane.setUserVisible(!compare);
		} else {
			if (document != null)
				document.setTocView(false);
		}
		setWaiting(false);
	}

	/**
	 * The monitor toggle is selected when the session history holds the document id.
	 */
	public final void refreshMonitoringState() {
		if (document != null) {
			boolean monitor = AppStart.getSession().getSession().getHistory()
					.contains(Integer.valueOf(document.getDocumentId()));
			monitorToggle.setSelected(monitor);
			updateMonitoringTooltip();
		}
	}

	final void updateMonitoringTooltip() {
		if (monitorToggle.isSelected())
			monitorToggle.setToolTipText("Eltávolítás a Változásfigyelésből");
		else
			monitorToggle.setToolTipText("Hozzáadás a Változásfigyeléshez");
	}

	public final void refreshFavoriteState() {
		if (document != null) {
			AppStart.getSession().getDocumentStore();
			boolean isFavorite = Favorite.containsId(document.getDocumentId());
			favoriteToggle.setSelected(isFavorite);
			if (isFavorite)
				favoriteToggle.setToolTipText("Eltávolítás a Kedvencek közül");
			else
				favoriteToggle.setToolTipText("Hozzáadás a Kedvencekhez");
		}
	}

	/**
	 * highlightToggle is the compare toggle.
	 */
	public final void setTocSelected(boolean selected) {
		highlightToggle.setSelected(selected);
	}

	// A dismissed hint pane leaves the frame's layout.
	public final void removeHint(SaveHintPane hint) {
		java.awt.Container parent = hint.getParent();
		if (parent != null) {
			parent.remove(hint);
			parent.revalidate();
			parent.repaint();
		}
	}

	public final void toggleCompare(YearRange range) {
		setTocSelected(!highlightToggle.isSelected());
		startCompare(range);
	}

	/**
	 * Starts or ends a comparison. It needs a loaded model, a closable record, canClose false and
	 * at least two time states; ending closes the results and clears the compare flags, starting
	 * pushes a COMPARE entry. Whenever nothing starts, the toggle is turned off.
	 */
	public final void startCompare(YearRange range) {
		boolean start = false;
		if (pageView != null && pageView.getDocument() != null && document != null
				&& document.getDocument().isClosable() && !canClose()) {
			if (stateHistory.getItems().size() >= 2) {
				if (pageView.getDocument().isAlternate()) {
					AppStart.getSession().getDesktop();
					MainWindow.closeResults();
					contentPane.cancelSave();
					setModified(false);
					setReadOnly(false);
				} else {
					ComparisonTask loader = new ComparisonTask(stateHistory, pageView.getDocument());
					if (loader.requestCompare(this, range)) {
						navigate(DocumentType.COMPARE);
						setModified(true);
						setReadOnly(true);
					} else {
						setTocSelected(false);
					}
				}
				start = true;
			} else {
				AppUtils.showInfoMessage(this,
						"A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
			}
		}
		if (!start) {
			setTocSelected(false);
		}
	}

	/**
	 * Splits backPanel's inner width between the two labels. Example: width 820, insets 0 and 20,
	 * gap 20 leave 780, so each visible label is fitted to 390. Before layout the width is not
	 * positive and nothing happens.
	 */
	final void layoutInfoLabels() {
		Insets insets = backPanel.getBorder().getBorderInsets(backPanel);
		int panelWidth = backPanel.getWidth() - insets.left - insets.right - ((BorderLayout) backPanel.getLayout()).getHgap();
		if (panelWidth <= 0)
			return;
		if (forwardLinkLabel.isVisible())
			AppUtils.fitLabel(forwardLinkLabel, panelWidth / 2);
		if (backLinkLabel.isVisible())
			AppUtils.fitLabel(backLinkLabel, panelWidth / 2);
	}

	/**
	 * Builds a normal link from the row under the scroll bar to the page within the same document
	 * and follows it, keeping the paragraph's offset.
	 */
	public final void navigateToPage(DocElement page) {
		if (null != pageView) {
			Bookmark bookmark = getCurrentPosition();

			Link link = new Link(bookmark.getDataSet(), LinkType.NORMAL_LINK, 0,
					pageView.getDocument().getContext().getDocumentKey(), page.getSszCode());

			scrollToLink(link, bookmark.getParagraph().getOffset());
		}
	}

	/**
	 * Follows a link inside the document and records it in history. If the current entry points at
	 * another pane an entry is pushed first; then the current entry gets the link source's label
	 * and pane, and an INNER_LINK entry is pushed before moving.
	 */
	public final void scrollToLink(Link link, int caretOffset) {
		boolean infoWasVisible = infoPanel.isVisible();
		if (document.getPane() != null && document.getPane() != link.getDocument())
			navigate(DocumentType.INNER_LINK);
		// state is the same object as document, so both setTimeOffset calls write the same value.
		DocumentState state = document;
		state.setLabel(buildPageLabel(link.getDocument()));
		state.setPane(link.getDocument());
		navigate(DocumentType.INNER_LINK);
		updateNavButtons();
		// Outside compact layout the entry keeps the caret's screen offset. If the back/forward
		// bar appeared meanwhile, its height is added and a positive result becomes 0: -40 with a
		// 30-pixel bar gives -10, -20 gives 0.
		int scroll = compactLayout ? 0 : scrollBar.getValue() - caretOffset;
		if (!compactLayout && !infoWasVisible && (infoPanel.isVisible() && (scroll += infoPanel.getPreferredSize().height) > 0))
			scroll = 0;
		state.setTimeOffset(scroll);
		document.setTimeOffset(scroll);
		navigateTo(link.getTargetId(), scroll);
		// The destination's label and pane go onto the current entry after the move.
		DocElement find = pageView.findByNumber(link.getTargetId());
		document.setLabel(buildPageLabel(find));
		document.setPane(find);
	}

	/**
	 * Labels for the back/forward bar: structural elements show their text cut to 18 characters
	 * plus '...'; others join the preceding tokens with spaces and add their own text for special
	 * paragraphs.
	 */
	private String buildPageLabel(DocElement e) {
		if (AppState.isStructuralType(e.getType(), true)) {
			String text = e.getText();
			if (text.length() > 18) {
				text = text.substring(0, 18) + "...";
			}
			return text;
		} else {
			DocumentModel model = pageView.getDocument();
			List chapters = model.getPrecedingTokens(e);
			String text = chapters.isEmpty() ? "" : AppUtils.joinArray(chapters.toArray(), " ");
			if (e.isSpecialParagraph()) {
				if (AppUtils.isNotEmpty(text))
					text += " ";
				text += e.getText();
			}
			return text;
		}
	}

	/**
	 * Pushes DocumentState.copyOf(document, destination) as the new current entry.
	 */
	public final void navigate(DocumentType destination) {
		setCurrentLink(DocumentState.copyOf(document, destination));
		updateNavButtons();
	}
	
	/**
	 * Makes state the current history entry. A state that is not a direct neighbour cuts off
	 * everything after the current entry and is appended: with A, B, C and B current, a new D
	 * leaves B linked to D and C detached. The bar texts follow the new neighbours that show the
	 * same document.
	 */
	final void setCurrentLink(base.DocumentState state)
	{
		if (document != state)
		{
			// saveState writes the outgoing entry's view before the links change.
			saveState();
			
			// a state that is not a direct neighbour cuts off the forward history
			if ((document.getPrevious() == null || document.getPrevious() != state)
					&& (document.getNext() == null || document.getNext() != state))
			{
				for (base.DocumentState next = document.getNext(); next != null; next = next.getNext())
				{
					next.getPrevious().setNext((base.DocumentState) null);
					next.setPrevious((base.DocumentState) null);
				}
				
				document.setNext(state);
				state.setPrevious(document);
			}
			
			// Skipped in every frame once the bar has been closed.
			if (!infoBarClosed)
			{
				boolean visible = infoPanel.isVisible();
				boolean hasBack = state.getPrevious() != null && state.getDocumentId() == state.getPrevious().getDocumentId();
				boolean hasForward = state.getNext() != null && state.getDocumentId() == state.getNext().getDocumentId();
				
				if (hasBack)
				{
					if (state.getType() == DocumentType.INNER_LINK && !AppUtils.isBlank(state.getPrevious().getLabel()))
					{
						// The two texts differ only in the separator: parentheses when isStructuralType
						// holds for the link source code, a dash otherwise.
						if (AppState.isStructuralType(state.getPrevious().getPane().getType(), true))
						{
							backLinkLabel.setText(String.format(BACK_TEXT_WITH_DATE,
									state.getPrevious().getLabel()));
						}
						else
						{
							backLinkLabel.setText(String.format(jumpBackFormatHtml,
									state.getPrevious().getLabel()));
						}
					}
					else if (state.getPrevious().getTimeStates() != null)
					{
						if (state.getPrevious().getTimeStates().length == 2)
						{
							backLinkLabel.setText(String.format(COMPARE_BACK_TEXT,
									state.getPrevious().getTimeStates()[0], state.getPrevious().getTimeStates()[1]));
						}
						else
						{
							backLinkLabel.setText(String.format(backTimeLinkFormat,
									state.getPrevious().getTimeStates()[0]));
						}
					}
					else
					{
						backLinkLabel.setText(jumpBackHtml);
					}
				}
				
				backLinkLabel.setVisible(hasBack);
				
				if (hasForward)
				{
					if (state.getNext().getType() == DocumentType.INNER_LINK && !AppUtils.isBlank(state.getNext().getLabel()))
					{
						if (AppState.isStructuralType(state.getNext().getPane().getType(), true))
						{
							forwardLinkLabel.setText(String.format(FORWARD_TEXT_WITH_DATE_ALT,
									state.getNext().getLabel()));
						}
						else
						{
							forwardLinkLabel.setText(String.format(FORWARD_TEXT_WITH_DATE,
									state.getNext().getLabel()));
						}
					}
					else if (state.getNext().getTimeStates() != null)
					{
						if (state.getNext().getTimeStates().length == 2)
						{
							forwardLinkLabel.setText(String.format(COMPARE_FORWARD_TEXT,
									state.getNext().getTimeStates()[0], state.getNext().getTimeStates()[1]));
						}
						else
						{
							forwardLinkLabel.setText(String.format(forwardTimeLinkFormat,
									state.getNext().getTimeStates()[0]));
						}
					}
					else
					{
						forwardLinkLabel.setText(jumpForwardHtml);
					}
				}
				
				forwardLinkLabel.setVisible(hasForward);
				
				if (hasBack || hasForward)
				{
					layoutInfoLabels();
				}
				
				// This is captured before the bar's visibility changes, so showPageSet can put the
				// view back at the same layout.
				DocumentLayout layout = getCurrentPageSet();
				infoPanel.setVisible(hasBack || hasForward);
				
				if (infoPanel.isVisible())
				{
					showPageSet(layout);
					
					// the navigation bar just appeared: shift the saved position by its height
					if (cachedPosition != null && !visible && infoPanel.isVisible())
					{
						cachedPosition = new base.Bookmark(cachedPosition.getParagraph(), cachedPosition.getDataSet(),
								cachedPosition.getDataSetOffset(), cachedPosition.getYOffset() + infoPanel.getPreferredSize().height);
					}
				}
			}
			
			// This is reassigned only now: saveState and the label texts above all work on the
			// state being left.
			document = state;
			updateNavButtons();
		}
	}
	
	/**
	 * Maximizes the frame on the desktop.
	 */
	public final void maximize()
	{
		setMaximum(true);
	}

	/**
	 * A standalone frame shows a document opened from a file; it is detached from the library, so
	 * opening its tab shows no loading indicator.
	 */
	public final void setStandalone(boolean standalone)
	{
		this.standalone = standalone;
	}

	public final boolean isDetached()
	{
		return standalone;
	}

	/**
	 * Marks the frame busy while tables or embedded parts are loading (the busy flag the relayout
	 * reads). released stays the refresh's own: a load must not make the window drop the next state.
	 */
	public final void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	private boolean standalone = false;

	public final base.DocumentState getCurrentLink()
	{
		return document;
	}
	
	/**
	 * The argument is not read; the current entry becomes null.
	 */
	public final void resetCurrentLink(base.DocumentState state)
	{
		document = null;
	}
	
	/**
	 * The same loader start-up as at the end of onModelSet.
	 */
	private void startLoader()
	{
		if (docLoader != null)
		{
			docLoader.dispose();
		}
		
		base.DocumentModel model = new base.DocumentModel(document.getDocument(), this);
		docLoader = new DocumentLoader(model);
		docLoader.setInteractive(false);
		pageView.setDocument(model);
		docLoader.start();
	}
	
	@Override
	protected final void onValidate()
	{
		// Calls after the frame is released are ignored; onCommit and onFinish open with the same guard.
		if (released)
			return;
		
		// The position is stored before the reload so the reload scrolls back to it.
		commitPosition();
		
		reloadDocument(true);
		
		jComponents.ProgressSupport.runOnEdtOrNow(new DocReloadTask(this));
	}

	/**
	 * Runs after loading: sets up comparison cursors and alignment when the entry holds two time
	 * states, restores the unified flag, and reloads the rows unless the unified view will be
	 * built.
	 */
	@Override
	protected final void onCommit()
	{
		if (released)
			return;

		base.DocumentModel model = pageView.getDocument();

		// The model is taken before the loader loads its document, and the code below sets that
		// model up.
		docLoader.loadDocument(docLoader.getDocument());
		
		// Exactly two time states mark a comparison. Both become cursors, the model switches to
		// alternate mode, and the alignment the ComparisonTask builds becomes the model's tokens.
		if (document.getTimeStates() != null && document.getTimeStates().length == 2)
		{
			model.setCursors(document.getTimeStates());
			model.setAlternate(true);
			
			ComparisonTask task = new ComparisonTask(stateHistory, model);
			task.splitRows(model.getCursors());
			model.setTokens(task.buildAlignment());
			
			Vector u = model.getTokens();
			AppState.numberVector(u, null, null, document.isTocView());
		}
		
		model.setReady(document.isUnified());
		
		if (!model.isReady())
		{
			reloadDocument(true);
		}
		
		jComponents.ProgressSupport.runOnEdtOrNow(new FocusRestoreTask(this));
	}
	
	/**
	 * Restores the view after loading: comparison panel, toolbar, search inputs and labels; search
	 * results restored or searched again; the search bar's saved query; unless a search scrolled,
	 * the captured layout or element; then the unified view is built or the rows re-measured, and
	 * waiting is cleared.
	 */
	@Override
	protected final void onFinish()
	{
		if (released)
			return;
		
		base.DocumentModel model = pageView.getDocument();
		base.Bookmark d = model.getIndex();
		base.DocElement p = d == null ? null : d.getDataSet();
		DocumentLayout layout = model.getIndexLayout();
		
		previewPane.setVisible(false);
		
		// With neither an index layout nor an element, the layout under the scroll bar is kept.
		if (layout == null && p == null)
		{
			layout = getCurrentPageSet();
		}
		
		boolean scrolledToHit = false;
		
		if (pageView.getDocument().isAlternate())
		{
			contentPane.setVisible(true);
			
			// The entry's hidden flag puts the panel into save mode, and its small flag is set
			// raw.
			if (document.isComparePanelHidden())
			{
				contentPane.enterSaveMode();
			}
			
			contentPane.setSaveModeRaw(document.isComparePanelSmall());
			
			stateHistory.selectFirst();
			
			refreshSummaryText();
		}
		else
		{
			contentPane.setVisible(false);
			contentPane.cancelSave();
		}
		
		refreshToolbar();
		updateSearchState();
		layoutInfoLabels();
			
		// Entries from a search show the results panel; saved result maps are restored as they
		// were, otherwise each keyword is searched again.
		if(document.getSource() != null)
		{
			resultsPanel.setVisible(true);
			
			List<SearchPattern> queryTerms = document.getSource().getExtras();
			base.DocumentModel documentModel = pageView.getDocument();
			documentModel.setSearchKeys(queryTerms);
			resultsPanel.updateFrom(documentModel);
			resultsPanel.clear();
			
			Map searchResults = document.getSortKeys();
			
			if (searchResults != null)
			{
				Map searchPositions = document.getSelections();
				
				documentModel.setSearchResults(searchResults);
				documentModel.setSearchPositions(searchPositions);
				
				Map groups = document.getGroups();
				Map options = document.getOptions();
				
				for (Map.Entry scoreEntry : (Set<Map.Entry>) searchResults.entrySet())
				{
					SearchPattern pattern = (SearchPattern) scoreEntry.getKey();
					
					if (pattern != null)
					{
						resultsPanel.addRow(pattern, groups != null ? (String) groups.get(pattern) : null,
								options != null ? (Integer) options.get(pattern) : null, (Map) scoreEntry.getValue());
						
						if (searchPositions != null)
						{
							documentModel.scrollIntoView(pattern, (Map) scoreEntry.getValue(), (Map) searchPositions.get(pattern));
						}
					}
				}
			}
			else if (queryTerms != null)
			{
				int count = queryTerms.size();
				// Only entries without a row id let the last keyword scroll to its hit.
				boolean scrollFlag = document.getRowId() > 0 ? false : true;
				
				for (int index = 0; index < count; index++)
				{
					SearchPattern pattern = queryTerms.get(index);
					Map results = documentModel.getSearchResults();
					// A fresh map is put into the model's results unless one exists, so the
					// results panel row and the model share the hit map that runSearch fills.
					Map hits = new LinkedHashMap<>();
					
					if (results.containsKey(pattern))
					{
						hits = (Map) results.get(pattern);
					}
					else
					{
						results.put(pattern, hits);
					}
					
					jComponents.SearchResultRow row = resultsPanel.addRow(pattern, hits);
					
					// Only the last pattern scrolls. When it does, scrolledToHit skips the layout or
					// element restore further down, so the scroll is not undone.
					boolean isLast = scrollFlag && index + 1 == count ? true : false;
					
					scrolledToHit |= isLast;
					boolean isVisible = runSearch(pattern, HighlightType.SEARCH_RESULT, hits, true, false, isLast);
					
					// nothing found within one paragraph: retry without that restriction
					if (hits.isEmpty() && pattern.isAllInParagraph() && row != null)
					{
						pattern.setAllInParagraph(false);
						isVisible = runSearch(pattern, HighlightType.SEARCH_RESULT, hits, true, false, isLast);
						row.getParagraphCheck().setSelected(false);
					}
					
					// A state the model did not accept leads to a full refresh with reload.
					if (!isVisible)
					{
						refreshView(false, false);
					}
					
					documentModel.updateView(pattern, HighlightType.SEARCH_RESULT, hits);
				}
			}
		}
		else
		{
			if (resultsPanel != null)
				resultsPanel.setVisible(false);
		}
		
		// The search bar gets the entry's saved query and counters; without a query its check
		// boxes go back to defaults.
		searchBar.setQuery(document.getTarget());
		
		base.DocumentModel documentModel = pageView.getDocument();
		searchBar.setSession(documentModel);
		searchBar.setNarrow(shouldAutoFit());
		searchBar.showQueryTerms(document.getTarget());
		
		if (document.getTarget() == null)
		{
			searchBar.setParagraphChecked(true);
			searchBar.setPhraseChecked(false);
			searchBar.setInflectionChecked(false);
			searchBar.setCounterText("");
			searchBar.setTocVisible(document.isLoaded());
		}
		else
		{
			searchBar.setParagraphChecked(document.getTarget().isAllInParagraph());
			searchBar.setPhraseChecked(document.getTarget().isExact());
			searchBar.setInflectionChecked(document.getTarget().isWordMode());
			searchBar.setTocVisible(document.isLoaded());
			searchBar.setTocChecked(document.getTarget().isParagraph());
			searchBar.setCounterText(document.getCounterText());
			searchBar.setCurrentIndex(document.getJumpIndex());

			documentModel.setDocumentPositions(document.getRanges());
			documentModel.setDocumentEntries(document.getFilters());
			documentModel.setDocumentKey(document.getTarget());
		}
		
		if (!scrolledToHit)
		{
			if (layout != null)
			{
				showPageSet(layout);
			}
			else
			{
				// Without a layout, the bookmarked element becomes a history entry instead.
				addHistoryEntry(p);
			}
		}
		
		// A unified model is built on the loader; otherwise the rows are relaid and refreshed in
		// place.
		if (model.isReady())
		{
			UnifiedViewBuilder.launch(docLoader, 0, false);
			
			pageView.toggleInfoPane();
		}
		else
		{
			// The rows were measured on the loader thread; a page view resized meanwhile gets
			// them measured again for its width.
			updateHorizontalScroll(false);
			refreshView(true, false);
		}

		setWaiting(false);
	}
	
	/**
	 * Called by the loader when the first load has finished: onCommit sets the model up, then
	 * onFinish restores the view and clears the loading overlay.
	 */
	public final void onFirstLoadFinished()
	{
		commit();
		finish();
	}
	
	/**
	 * Called by a background loader when the server is unavailable (UpdateException): the loader
	 * shows the "service unavailable" text in place of the document.
	 */
	public final void handleUpdateError()
	{
		docLoader.showUnavailable();
	}
	
	/**
	 * Without a row id, the first source line overlapping the current range gives the row id.
	 */
	public final void selectMatchingDate()
	{
		if (document.getRowId() == 0 && document.getSource() != null)
		{
			if (!document.getSource().getEntries().isEmpty())
			{
				YearRange current = pageView.getDocument().getCurrent();
				
				if (current != null)
				{
					for (LineStruct line : (List<LineStruct>) document.getSource().getEntries())
					{
						if (current.overlaps(line.getSd(), line.getEd()))
						{
							document.setRowId(line.getSid());
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The model index is rebuilt at the stored row and offset, when that row exists.
	 */
	public final void restorePreviousDate()
	{
		if (document.getRowId() != 0)
		{
			base.DocElement element = pageView.findByNumber(document.getRowId());
			
			if (element != null)
			{
				pageView.getDocument().rebuildIndexAt(element,document.getRowOffset());
			}
		}
	}
	
	/**
	 * The range is chosen in this order: the full range for a context of the product itself
	 * (AppConfig.isMainProduct), then the model's current range, then a single time state of the
	 * same context while document is enabled, then the open time state, then today. dateChanged marks
	 * that the shown date differs from the requested one and triggers the warning.
	 */
	public final void chooseDate()
	{
		// A pending location becomes a row id before the date is chosen.
		tryRestoreFromHistory();
		
		base.DocumentModel model = pageView.getDocument();
		boolean dateChanged = false;
		YearRange current = null;
		
		// Documents of the product itself always show their primary entry and skip every check
		// below.
		if (AppConfig.isMainProduct(model.getContext().getDocumentKey()))
		{
			current = model.getContext().findPrimaryEntry();
		}
		else
		{
			if (model.getCurrent() != null)
			{
				current = model.getCurrent();
			}
			else if (document.isEnabled() && document.getTimeStates() != null && document.getTimeStates().length == 1
					&& document.getTimeStates()[0] != null
					&& document.getTimeStates()[0].getSource() != null
					&& document.getTimeStates()[0].getSource().getDocumentKey() == model.getContext().getDocumentKey())
			{
				current = document.getTimeStates()[0];
			}
			else if (document.getOpenTimeState() != null)
			{
				current = model.getContext().findEntry(document.getOpenTimeState().shortValue());
			}
			else
			{
				current = model.getContext().findEntry(DateCodes.todayCode());
			}
			
			// Whether the stored row can be shown in this range (isDateSelectable).
			boolean selectable = isDateSelectable(current);
			
			YearRange timeStateParent = null;
			Vector entries = model.getContext().getEntries();
			
			if (document.getTimeStates() != null)
			{
				if (document.getTimeStates().length == 1)
				{
					// A single non-current time state, or a range the row cannot use, moves to the
					// closest entry; the time state's parent is kept to detect a date change.
					if (!selectable || document.getOpenTimeState() == null
							&& document.getTimeStates()[0] != null
							&& !document.getTimeStates()[0].isCurrent())
					{
						timeStateParent = document.getTimeStates()[0].getParent();
						YearRange closest = YearRange.findClosest(document.getTimeStates()[0], entries, true);
						
						if (closest != null)
						{
							current = closest;
						}
					}
				}
			}
			
			// With no range found, the last entry is used.
			if (current == null)
			{
				current = (YearRange) entries.get(entries.size() - 1);
			}
		
			// The enabled flag, set by navigateTo, makes these checks run once; it is cleared at
			// once.
			if (document.isEnabled())
			{
				document.setEnabled(false);
				
				dateChanged = !selectable ? true : false;
				
				if (timeStateParent != null && !timeStateParent.overlaps(current.getFrom(), current.getTo()))
				{
					dateChanged = true;
				}
				
				if (document.getRowId() != 0)
				{
					if (!selectable || !current.isCurrent())
					{
						base.DocumentModel documentModel = pageView.getDocument();
						YearRange found = null;
						
						if (document.getRowId() != 0 && documentModel.getCursors() == null)
						{
							base.DocElement d = pageView.findByNumber(document.getRowId());
							
							if (d != null)
							{
								if (d.getStartDate() > d.getEndDate())
								{
									found = d.isDirty() ? documentModel.getContext().findPrimaryEntry() : null;
								}
								else
								{
									// clamp today's date into the element's validity interval
									short t = DateCodes.todayCode();
									
									// Example: today after the element's end date gives the end
									// date; today before its start gives the start date.
									if (d.getStartDate() > t)
									{
										t = d.getStartDate();
									}
									else if (d.getEndDate() < t)
									{
										t = d.getEndDate();
									}
									
									boolean inRange = AppState.matchesRange(d, current, document.isTocView());
									// needsLayout holds for text types and for blank elements of
									// type 39.
									boolean needsLayout = (!AppState.isTextType(d) && (!d.isBlank() || d.getType() != 39)) ? false : true;
									
									if (needsLayout)
									{
										DocumentLayout layout = findMatchingPage(d, inRange ? current : new YearRange(t, t));
										
										if (layout != null)
										{
											if (layout.allRowsReady())
											{
												// A ready page gives its latest end date and moves
												// the row id to its first row.
												t = layout.getMaxHeight();
												document.setRowId(layout.getRows()[0].getSszCode());
												
												if (t < layout.getRows()[0].getStartDate())
												{
													found = documentModel.getContext().findPrimaryEntry();
												}
												else
												{
													found = documentModel.getContext().findEntry(t);
												}
											}
											else
											{
												found = inRange ? null : documentModel.getContext().findEntry(t);
											}
										}
										else
										{
											found = documentModel.getContext().findEntry(t);
										}
									}
									else
									{
										found = inRange ? null : documentModel.getContext().findEntry(t);
									}
								}
							}
						}
						
						if (found != null && !current.equals(found))
						{
							current = found;
						}
					}
				}
				else if (document.getSource() != null)
				{
					// Coming from a search, the version is picked as in findLatestVersion, and a
					// different one is always reported as a date change.
					YearRange found = null;
					
					if (document.getSource() != null && document.getSource().getCodes() != null)
					{
						Vector selectionEntries = docLoader.getDocument().getEntries();
						List<Short> dd = document.getSource().getCodes();
						short td = DateCodes.todayCode();
						int first = selectionEntries.size() - 1;
						boolean todaySeen = false;
						
						// take the first matching range, preferring one at or after the range holding today
						for (int i = 0; i < selectionEntries.size(); i++)
						{
							if (((YearRange) selectionEntries.get(i)).getFrom() <= td && ((YearRange) selectionEntries.get(i)).getTo() >= td)
							{
								todaySeen = true;
							}
							
							if (dd.contains(((YearRange) selectionEntries.get(i)).getFrom())
									|| document.getSource().isFlagged() && ((YearRange) selectionEntries.get(i)).isFlagged())
							{
								first = i;
								
								if (todaySeen)
								{
									break;
								}
							}
						}
						
						found = (YearRange) selectionEntries.get(first);
					}
					
					if (found != null && !current.equals(found))
					{
						current = found;
						dateChanged = true;
					}
				}
			}
		}
		
		setDate(current);
		if (dateChanged)
		{
			showMessage("Figyelem, d\u00e1tumv\u00e1ltoz\u00e1s t\u00f6rt\u00e9nt!");
		}
	}
					
	/**
	 * The range is set on the model, and the view update runs on the event thread, blocking the
	 * caller until it ends.
	 */
	public final void setDate(YearRange range)
	{
		base.DocumentModel model = pageView.getDocument();
		model.setCurrent(range);
		jComponents.ProgressSupport.runOnEdtBlocking(new ViewUpdateTask(this, model));
	}
	
	/**
	 * No row id means any range works. A flagged range needs a dirty element; otherwise a matching
	 * page must exist without all rows ready. A missing element gives false.
	 */
	private boolean isDateSelectable(YearRange current)
	{
		if (document.getRowId() == 0)
		{
			return true;
		}
		
		base.DocElement structure = pageView.findByNumber(document.getRowId());
		
		if (structure != null)
		{
			if (current.isFlagged())
			{
				return structure.isDirty();
			}
			
			DocumentLayout layout = findMatchingPage(structure, current);
			return layout != null && !layout.allRowsReady();
		}
		
		return false;
	}

    private static final String FORWARD_TEXT_WITH_RANGE = "Előre ugrás erre az összehasonlításra: [%s] és [%s]";

    /**
     * Picks a version by scanning the ranges in order. The index starts at the last range, so if
     * nothing matches, the last range is returned. A range matches when its start code is among
     * the source's codes, or when the source accepts gazette states and the range is a gazette
     * state. Each match overwrites the index, and the scan stops at the first match found once the
     * range covering today has been reached. Example: ranges A, B, C, D with today inside B and
     * matches at A and C gives C. If only A matches, the result is A. The ranges must not be empty
     * and docLoader must be set.
     */
    private YearRange findLatestVersion() {
        // Without a source or its codes there is no version.
        if (document.getSource() == null
                || document.getSource().getCodes() == null) {
            return null;
        }

        Vector ranges = this.docLoader.getDocument().getEntries();
        List docIds = document.getSource().getCodes();

        short currentDate = DateCodes.todayCode();

        boolean currentVer = false;

        int latestVerIndex = ranges.size() - 1;

        for (int i = 0; i < ranges.size(); i++) {

            if ((((YearRange) ranges.get(i)).getFrom() <= currentDate
                    && ((YearRange) ranges.get(i)).getTo() >= currentDate)) {
                currentVer = true;
            }

            if (docIds.contains(((YearRange) ranges.get(i)).getFrom())
                    || (document.getSource().isFlagged()
                    && ((YearRange) ranges.get(i)).isFlagged())) {
                latestVerIndex = i;

                if (currentVer) {
                    break;
                }
            }
        }

        return ((YearRange) ranges.get(latestVerIndex));
    }

    /**
     * Megkeresi az adott időponthoz vagy évszakaszhoz tartozó verziót.
     *
     * @param period dokumentum hatálya
     */
    private YearRange findPreviousVersion(final YearRange period) {

        final DocumentModel model = pageView.getDocument();

        // No row id, or an ongoing comparison, gives no version.
        if (document.getRowId() == 0 || model.getCursors() != null) {
            return null;
        }


        final DocElement element = pageView.findByNumber(document.getRowId());

        if (element == null) {
            return null;
        }

        // An element whose start is after its end has no usable range. Dirty ones fall back
        // to the first version; all others give no version.
        if (element.getStartDate() > element.getEndDate()) {
            if (element.isDirty()) {
                return model.getContext().findPrimaryEntry();
            } else {
                return null;
            }
        }

        // item-ek hatálya
        short maxDate = DateCodes.todayCode();

        // Example: today after the element's end date gives the end date; today before its start
        // gives the start date.
        if (element.getStartDate() > maxDate) {
            maxDate = element.getStartDate();

        } else if (element.getEndDate() < maxDate) {
            maxDate = element.getEndDate();

        }

        // leaf: the element is valid in the period.
        boolean leaf = AppState.matchesRange(element, period, document.isTocView());

        // Elements that are neither skeletons nor blank with type code 39 give no version
        // when they cover the period; otherwise the clamped date decides.
        if (!AppState.isStructuralElement(element, true)
                && (!element.isBlank()
                || element.getType() != 39)) {
            if (leaf) {
                return null;
            }
        } else {
            DocumentLayout parent;

            if ((parent = findMatchingPage(element, leaf ? period
                    : new YearRange(maxDate, maxDate))) != null) {
                if (!parent.allRowsReady()) {
                    if (leaf) {
                        return null;
                    }
                } else {
                    // The page's latest end date replaces the clamped date, and the row id of the
                    // document moves to the first row, so this lookup changes document state.
                    maxDate = parent.getMaxHeight();
                    document.setRowId(parent.getRows()[0].getSszCode());

                    // A date before the first row's start has no matching version, so
                    // the first version is used.
                    if (maxDate < parent.getRows()[0].getStartDate()) {
                        return model.getContext().findPrimaryEntry();
                    }
                }
            }
        }

        return model.getContext().findEntry(maxDate);
    }

    /**
     * Frissíti a hasonlító nézet leírása panelt.
     *
     */
    private void refreshSummaryPanel() {

        // The same panel update as in onFinish, with save mode entered from the small-panel flag.
        if (pageView.getDocument().isAlternate()) {

            contentPane.setVisible(true);

            if (document.isComparePanelSmall()) {
                contentPane.enterSaveMode();
            }

            contentPane.setSaveModeRaw(document.isComparePanelSmall());
            stateHistory.selectFirst();
            refreshSummaryText();
        } else {
            contentPane.setVisible(false);
            contentPane.cancelSave();
        }
    }

    final void refreshCovidPanel() {
        if (AppStart.getSession().getDocumentStore().isCovidDoc(document.getDocumentId())) {

            String messageBoxContent
                    = AppUtils.readResource(this, "/"
                            + UiResources.getTemplatesRoot() + "/COVIDLabel.html");

            ClassLoader loader = this.getClass().getClassLoader();

            String imageUrl = loader.getResource(UiResources.getTemplatesRoot()
                    + "/images/panelclose-big.gif").toString();

            messageBoxContent = messageBoxContent.replace("-*IMAGE_CLOSE*-", imageUrl);

            double percentage = 1;

            if (this.getPageDocument() != null
                    && this.getPageDocument().source != null) {
                percentage = this.getPageDocument().source.getSettings().getFontSize();
            }

            messageBoxContent = messageBoxContent.replace("-*FONTSIZE*-",
                    Integer.toString((int) (percentage * 10)) + "pt");

            this.auxPane.setSavedText(messageBoxContent);
            this.auxPane.setText(messageBoxContent);
            this.auxPane.setSaveMode(document.isCovidPanelSmall());
            this.auxPane.setVisible(true);
            this.auxPane.invalidate();
        } else {
            this.auxPane.setVisible(false);
        }
    }

    /** the campaign of the shown document, read by refreshCampaign */
    base.Campaign campaignRecord;

    final void refreshCampaign() {
        campaignRecord = AppStart.getSession().getDocumentStore().getCampaign(document.getDocumentId());

        // The help panel shows the frame's campaign; a withdrawn one (no text) shows nothing.
        campaign = campaignRecord;
        showCampaign();
    }

    private void updateBanner() {
        // The banner is dropped when the AI chat is off, when no newer time state than the one
        // shown exists, when no state is shown or the shown one is not in force, and while
        // comparing.
        banner = !AppConfig.isBhChatOn()
                ? null : AiButton.find(document.getDocument());

        YearRange shown = pageView.getDocument().getCurrent();
        Vector states = document.getDocument().getEntries();
        // The record's states run oldest first, so the last one is the newest.
        if (shown == null
                || !shown.isCurrent()
                || states.indexOf(shown) >= states.size() - 1) {
            banner = null;
        } else if (pageView.getDocument().isAlternate()) {
            banner = null;
        }

        if (banner == null) {
            bannerButton.setVisible(false);
            logoButton.setVisible(false);
            closeLabel.setVisible(false);
        } else {

            bannerButton.setBackground(banner.getBgColor());
            bannerButton.setForeground(banner.getColor());
            bannerButton.setFillColor(banner.getHoverBgColor());
            bannerButton.setBorderColor(banner.getHoverColor());
            bannerButton.setBorder(null);
            bannerButton.setBounds(0, 0, banner.getWidth(),
                    banner.getHeight());
            bannerButton.setText(banner.getHtml());
            bannerButton.setToolTipText(banner.getTooltip());
            bannerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            bannerButton.setVisible(AppConfig.isBhChatOn());

            logoButton.setBackground(banner.getBgColor());
            logoButton.setForeground(banner.getColor());
            logoButton.setFillColor(banner.getHoverBgColor());
            logoButton.setBorderColor(banner.getHoverColor());
            logoButton.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            logoButton.setBounds(0, 0, 40, 40);
            logoButton.setText("<html><img height=\"22\" width=\"26\" src=\"" + UiResources.getImageUrl("Jx_AI_logo_feher.gif") + "\"></html>");
            logoButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            bannerButton.setVisible(AppConfig.isBhChatOn());

            closeLabel.setBackground(banner.getBgColor());
            closeLabel.setForeground(banner.getColor());
            closeLabel.setFillColor(banner.getHoverBgColor());
            closeLabel.setBorderColor(banner.getHoverColor());
            closeLabel.setBorder(null);
            closeLabel.setBounds(0, 0, 20, 20);
            closeLabel.setText("<html><center style=\"font-size:8px;font-family:Open Sans, sans;\">X</center></html>");
            closeLabel.setToolTipText("Kis méret");
            closeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            closeLabel.setVisible(banner.hasMinHtml() && AppConfig.isBhChatOn());

            ButtonRolloverListener palListener = new ButtonRolloverListener(this);
            bannerButton.addMouseListener(palListener);
            logoButton.addMouseListener(palListener);
            closeLabel.addMouseListener(palListener);

            layoutBanner(banner.hasMinHtml()
                    && AppStart.getSession().getSession().getProject().isUseCompactLayout());
        }
    }

    /**
     * A hidden banner button leaves everything unchanged, so when AI is unavailable this is a no-op.
     * Otherwise collapsed shows only the banner with its short text; expanded also shows the logo
     * and the close button.
     */
    final void layoutBanner(final boolean collapsed) {
        if (banner == null) {
            bannerButton.setVisible(false);
            logoButton.setVisible(false);
            closeLabel.setVisible(false);
            return;
        }

        if (!bannerButton.isVisible()) {
            return;
        }

        if (collapsed) {
            bannerButton.setVisible(AppConfig.isBhChatOn());
            logoButton.setVisible(false);
            closeLabel.setVisible(false);
            bannerButton.setText(banner.getMinHtml());
            bannerButton.setToolTipText(banner.getMinTooltip());
            placeBanner(banner.getMinWidth(), banner.getMinHeight());

        } else {

            bannerButton.setVisible(AppConfig.isBhChatOn());
            logoButton.setVisible(AppConfig.isBhChatOn());

            closeLabel.setVisible(banner.hasMinHtml()
                    && AppConfig.isBhChatOn());

            bannerButton.setText(banner.getHtml());
            bannerButton.setToolTipText(banner.getTooltip());

            // The banner button must be sized first because positionLogo and positionCloseButton read
            // its width and height.
            placeBanner(banner.getWidth(), banner.getHeight());

            positionLogo();

            positionCloseButton();

            ((JLayeredPane) closeLabel.getParent()).moveToFront(closeLabel);
            ((JLayeredPane) logoButton.getParent()).moveToFront(logoButton);
        }
    }

    private static void setGlobalFlag(final boolean collapsed) {

        final AbstractWorkspace ws = AppStart.getSession().getSession();

        ws.getProject().setUseCompactLayout(collapsed);

        ws.setProject(ws.getProject(), true);

        // minden DocumentFrame-re helyezem a beállítást
        for (DocumentFrame view : (Vector<DocumentFrame>) AppStart.getSession().getDocumentFrames()) {
            view.layoutBanner(collapsed);

        }
    }

    /**
     * Elrendezi a belső komponenseit.
     */
    private void relayoutComponents() {
        final int w = centerPanel.getWidth();
        final int h = centerPanel.getHeight();

        pageView.setBounds(0, 0, w, h);

        if (bannerButton.isVisible()) {
            placeBanner(bannerButton.getWidth(),
                    bannerButton.getHeight());

            positionLogo();

        }

        if (closeLabel.isVisible()) {
            positionCloseButton();

        }

        gridPanel.repaint();
    }

    private void placeBanner(final int bannerWidth,
            final int bannerHeight) {
        bannerButton.setBounds(centerPanel.getWidth()
                - bannerWidth - 30, centerPanel.getHeight()
                - bannerHeight - 30, bannerWidth, bannerHeight);
    }

    final void positionLogo() {
        final int logoLeft = centerPanel.getWidth()
                - bannerButton.getWidth() - 30;

        final int logoTop = centerPanel.getHeight()
                - bannerButton.getHeight() - 30;

        logoButton.setLocation(logoLeft, logoTop);
    }

    final void positionCloseButton() {
        final int spaceLeft = centerPanel.getWidth()
                - closeLabel.getWidth() - 30;

        final int spaceTop = centerPanel.getHeight()
                - bannerButton.getHeight() - 30;

        closeLabel.setLocation(spaceLeft, spaceTop);
    }

    /**
     * Módosított kiadás leírással kiegészítés.
     */
    public final void refreshSummaryText() {

        final DocumentModel model = pageView.getDocument();

        if (model.getCursors() == null) {

            contentPane.setText("");
            contentPane.setVisible(false);

            return;
        }

        String summaryText
                = AppUtils.readResource(this, "/"
                        + UiResources.getTemplatesRoot() + "/DocumentComparerLabel.html").replace("-*FROMTS*-",
                        formatVersionRange(model.getCursors()[0]));

        summaryText = summaryText.replace("-*LASTTS*-",
                formatVersionRange(model.getCursors()[1]));

        ClassLoader loader = this.getClass().getClassLoader();

        String imageUpUrl = loader.getResource(UiResources.getTemplatesRoot() + "/images/chup.png").toString();

        String imageDownUrl
                = loader.getResource(UiResources.getTemplatesRoot() + "/images/chDown.png").toString();

        String imageCloseUrl = loader.getResource(UiResources.getTemplatesRoot() + "/images/panelclose-big.gif").toString();

        summaryText = summaryText.replace("-*IMAGE_UP*-", imageUpUrl);
        summaryText = summaryText.replace("-*IMAGE_DOWN*-", imageDownUrl);
        summaryText = summaryText.replace("-*IMAGE_CLOSE*-", imageCloseUrl);

        if (this.document.isComparePanelSmall()) {
            this.contentPane.setSavedText(summaryText);
        } else {
            contentPane.setText(summaryText);
            contentPane.setCaretPosition(0);
            contentPane.setVisible(true);
        }
    }

    private String formatVersionRange(YearRange period) {
        if (period.isFlagged()) {
            return "Közlönyállapot: " + formatVersionPart(period, true);
        } else {
            String fromTs = formatVersionPart(period, true);
            String toTs = formatVersionPart(period, false);

            if (fromTs.equals(toTs)) {
                return fromTs;
            } else {
                return fromTs + " - " + toTs;
            }
        }
    }

    private static String formatVersionPart(final YearRange period,
            final boolean from) {
        short targetDate = from ? period.getFrom() : period.getTo();

        if (targetDate == -31) {
            return (String) AppUtils.firstNonNull(period.getLabel(), "1945 előtti");
        }

        switch (targetDate) {
            case 32765:
            case 32766:
                return "Bizonytalan";
            case 32767:
                return "...";
            default:
                return DateCodes.formatDate((int) targetDate);
        }
    }

    /**
     * Többdokumentumos keresés eredményének beállítása.
     */
    final void syncHitsPanel() {

        boolean hasHits = document.getSource() != null;
        document.setCompactView(hasHits);

        if (resultsPanel!= null) {
            resultsPanel.updateFrom(pageView.getDocument());
        }
    }

    /**
     * Beállítja a keresési találatokat a nézetben és a találati panelen.
     */
    private boolean populateSearchResults() {

        // Becomes true only when the row id is not positive and the last keyword is searched, so
        // an empty keyword list returns false. resultsPanel must exist whenever the document
        // has a source.
        boolean multiSelection = false;

        if (document.getSource() != null) {
            resultsPanel.setVisible(true);

            List keywords = document.getSource().getExtras();

            // kulcsszavak beállítása a szöveg-szelekcióhoz
            final DocumentModel model = pageView.getDocument();
            model.setSearchKeys(keywords);

            resultsPanel.updateFrom(model);
            resultsPanel.clear();

            Map hits;

            if ((hits = document.getSortKeys()) != null) {

                Map hitPositions = document.getSelections();

                model.setSearchResults(hits);

                model.setSearchPositions(hitPositions);

                final Map hitNames = document.getGroups();
                final Map hitCounts = document.getOptions();

                for (Map.Entry entry : (Set<Map.Entry>) hits.entrySet()) {
                    SearchPattern key;

                    if ((key = ((SearchPattern) entry.getKey())) != null) {
                        resultsPanel.addRow(key, hitNames != null
                                ? ((String) hitNames.get(key)) : null,
                                hitCounts != null ? ((Integer) hitCounts.get(key)) : null,
                                ((Map) entry.getValue()));

                        if (hitPositions != null) {
                            model.scrollIntoView(key,
                                    (Map) entry.getValue(), (Map) hitPositions.get(key));
                        }
                    }
                }
            } else if (keywords != null) {
                int keywordsSize = keywords.size();
                final boolean resultsLink = document.getRowId() <= 0;
                boolean lastKey;

                for (int keywordIndex = 0; keywordIndex < keywordsSize; keywordIndex++) {
                    final SearchPattern currentKeyword = (SearchPattern) keywords.get(keywordIndex);

                    Map resultSet = model.getSearchResults();
                    Map docResults = new LinkedHashMap();

                    if (resultSet.containsKey(currentKeyword)) {
                        docResults = (Map) resultSet.get(currentKeyword);
                    } else {
                        resultSet.put(currentKeyword, docResults);
                    }

                    SearchResultRow rowItem = resultsPanel.addRow(currentKeyword, docResults);

                    lastKey = resultsLink && keywordIndex + 1 == keywordsSize;
                    multiSelection |= lastKey;

                    boolean syncStatus = runSearch(
                            currentKeyword,
                            HighlightType.SEARCH_RESULT,
                            docResults,
                            true,
                            false,
                            lastKey);

                    // találat nélkül bekezdésen belüli keresés nélkül próbáljuk újra
                    if (docResults.isEmpty()
                            && currentKeyword.isAllInParagraph()
                            && rowItem != null) {
                        currentKeyword.setAllInParagraph(false);

                        syncStatus = runSearch(
                                currentKeyword,
                                HighlightType.SEARCH_RESULT,
                                docResults,
                                true,
                                false,
                                lastKey);

                        rowItem.getParagraphCheck().setSelected(false);
                    }

                    if (syncStatus == false) {
                        this.refreshView(false, false);
                    }

                    model.updateView(currentKeyword, HighlightType.SEARCH_RESULT, docResults);
                }
            }
        } else if (resultsPanel != null) {
            resultsPanel.setVisible(false);
        }

        return multiSelection;
    }

    /**
     * Kereső panel szinkronizálása a dokumentum állapotához.
     */
    final void refreshToolbar() {
        searchBar.setSession(pageView.getDocument());
        searchBar.setSearchMode(document.isExpanded());
        searchBar.setVisible(document.isFlagged());
        searchBar.setTocVisible(document.isTocView());
    }

    /**
     * Toolbar szinkronizálás.
     */
    private void syncSearchState() {
        searchBar.setQuery(document.getTarget());
        final DocumentModel model = pageView.getDocument();

        searchBar.setSession(model);

        searchBar.setNarrow(shouldAutoFit());

        searchBar.showQueryTerms(document.getTarget());

        if (document.getTarget() == null) {
            searchBar.setParagraphChecked(true);
            searchBar.setPhraseChecked(false);
            searchBar.setInflectionChecked(false);
            searchBar.setCounterText("");
            searchBar.setTocVisible(document.isTocView());
        } else {
            searchBar.setParagraphChecked(document.getTarget().isParagraph());
            searchBar.setPhraseChecked(document.getTarget().isExact());
            searchBar.setInflectionChecked(document.getTarget().isWordMode());
            searchBar.setTocVisible(document.isTocView());
            searchBar.setFixedQuery(document.getTarget().getText());

            searchBar.setCounterText(document.getCounterText());

            int hitIndex = document.getJumpIndex();
            searchBar.setCurrentIndex(hitIndex);

            model.setDocumentPositions(document.getRanges());
            model.setDocumentEntries(document.getFilters());
            model.setDocumentKey(document.getTarget());
        }
    }

    /**
     * Minden módosítást rámerőltet a nézetekre.
     */
    public final void refreshAll() {
        this.repaint();

        this.updateScrollBars(true);

        if (!this.isVisible()) {
            this.pageView.getDocument().refreshAllOf(HighlightType.ALL, true);
        }
    }

    /**
     * A keresési panelek láthatóságát válltja, vagy helyezi a fókuszt rá.
     */
    public final void focusSearchPanel() {
        if (AppConfig.getCurrentProductId() == document.getDocument().getDocumentKey()
                || getGlassPane().isVisible()) {
            return;
        }

        if (!searchBar.isVisible()) {

            if (pageView != null) {
                searchBar.setSession(this.pageView.getDocument());
            }

            updateTextBorder();
            searchBar.showSearch();

            if (leftPanel != null) {
                searchBar.setTocVisible(!leftPanel.isExpanded());
            }

            refreshAll();
        } else {
            searchBar.grabFocus();
        }
    }

    /**
     * A keresőmezőre helyezi a fókuszt.
     */
    public final void focusSearchField() {
        if (compareModel != null) {
            return;
        }

        if (AppConfig.getCurrentProductId() == document.getDocument().getDocumentKey()
                || getGlassPane().isVisible()) {
            return;
        }

        if (suggestField.isEnabled()) {
            suggestField.selectAll();
            suggestField.requestFocus();
            return;
        }

        if (searchField.isEnabled()) {
            searchField.selectAll();
            searchField.requestFocus();
        }
    }

    /**
     * Mentés fájl kiválasztására szolgál.
     *
     * @param format mentés típusa
     */
    public static File chooseExportFile(final ExportFormat format) {
        JFileChooser fileChooser = new FileChooser(
                new File(AppStart.getSession().getSession().getLastDirectory()));
        fileChooser.setDialogTitle("Dokumentum mentése...");
        fileChooser.setApproveButtonText("Mentés");
        fileChooser.setDialogType(1);
        fileChooser.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter firstFilter = null;

        if (format == ExportFormat.ALL || format == ExportFormat.DOC) {
            ExtensionFileFilter docFilter = new ExtensionFileFilter("doc",
                    "Word dokumentum");

            fileChooser.addChoosableFileFilter(docFilter);

            firstFilter = docFilter;
        }

        if (format == ExportFormat.ALL || format == ExportFormat.PDF) {
            ExtensionFileFilter pdfFilter = new ExtensionFileFilter("pdf",
                    "PDF dokumentum");

            fileChooser.addChoosableFileFilter(pdfFilter);
        }

        if (format == ExportFormat.ALL || format == ExportFormat.HTML) {
            ExtensionFileFilter htmlFilter = new ExtensionFileFilter("html",
                    "Weblap");

            htmlFilter.addExtension("htm");
            fileChooser.addChoosableFileFilter(htmlFilter);
        }

        if (firstFilter != null) {
            fileChooser.setFileFilter(firstFilter);
        }

        int dialogOption;
        while ((dialogOption
                = fileChooser.showSaveDialog(AppStart.getSession().getDesktop())) != JFileChooser.CANCEL_OPTION) {
            if (dialogOption == JFileChooser.APPROVE_OPTION) {
                String path = fileChooser.getSelectedFile().getAbsolutePath();

                if (format == ExportFormat.HTML
                        || fileChooser.getFileFilter().getDescription().contains(".htm")) {
                    if (path.endsWith(".htm") || path.endsWith(".html")) {
                        // ezt nem cseréljük le...
                    } else {
                        path += ".html";
                    }
                } else if (format == ExportFormat.DOC
                        || fileChooser.getFileFilter().getDescription().contains(".doc")) {
                    if (!path.endsWith(".doc")) {
                        path += ".doc";
                    }
                } else if (!path.endsWith(".pdf")) {
                    path += ".pdf";
                }

                File result = new File(path);

                if (!result.getParentFile().exists()) {
                    AppUtils.showInfoMessage((Component) null, "A megadott útvonal nem található: "
                            + result.getParentFile().getPath());
                    continue;
                }

                if (result.exists()
                        && AppUtils.confirm(UiResources.getMainWindow(),
                                "A kiválasztott fájl már létezik.\nSzeretné felülírni?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    continue;
                }

                if (!(result.exists() ? result : result.getParentFile()).canWrite()) {
                    AppUtils.showInfoMessage((Component) null, "A megadott fájl nem hozható létre. A fájlt egy"
                            + " másik alkalmazás már használja vagy nem rendelkezik"
                            + " a fájl létrehozásához szükséges jogusultságokkal.");
                    continue;
                }

                AppStart.getSession().getSession().setText(result.getParent());

                return result;
            }
        }

        return null;
    }

    /**
     * Visszaadja a kereső panelt.
     */
    public final SearchBar getToolbar() {
        return searchBar;
    }

    public final HitsSearchPanel getResultsPanel() {
        return resultsPanel;
    }

    /**
     * Esetleges összevont információkat szolgáltat.
     */
    public final SearchResult getSelectedDocument() {
        return document.getSource();
    }

    public final void setPending(boolean enabled) {
        pendingUpdate = enabled;
    }

    public final int getElapsedMillis() {
        return printQuota.remaining(System.currentTimeMillis());
    }
   private static final int maxSelectionLength = 160;
   private static final int historyCapacity = 300;
   private YearRange selectedYearRange = null;
   private JLabel infoLabel2 = new JLabel();
   private static final String CHUP = "chup.png";
   private static final String CHDOWN = "chDown.png";
   private static final String CHDOWN_INACTIVE = "chDown_inactive.png";
   private static final short MIN_START_YEAR_DEZ = DateCodes.encodeYearStart(1990, (byte)1, (byte)1);
   private static final Color HAWK_BACK_CORRECT = new Color(0, 255, 255);

   public final String getPrintNotice() {
      String quota = "2 percenként 5 oldal nyomtatható.";
      if (AppUtils.isLawDocFrame(this)) {
         return this.withQuotaNote((AppUtils.isSpecialDocById(this.docLoader.getDocumentKey()) ? "Könyvből " : "A dokumentumból ") + quota);
      }
      if (this.hasLawSection()) {
         return this.withQuotaNote("Könyvek szövegsorának beágyazása esetén a jogszabályból\n" + quota);
      }
      return "1990. év előtti időállapotban a dokumentumból\n" + quota;
   }

   private String withQuotaNote(String notice) {
      long now = System.currentTimeMillis();
      int remaining = this.printQuota.remaining(now);
      long windowStart = now - this.printQuota.getWindow();
      Pair last = this.printQuota.last();
      if (last == null) {
         return notice + "\nA következő " + this.printQuota.getWindow() / 1000L + " másodpercben " + this.printQuota.getLimit() + " oldal nyomtatható.";
      } else {
         int pages;
         long waitMillis;
         String note;
         if (remaining == 0) {
            pages = (Integer)last.getSecond();
            waitMillis = (Long)last.getFirst() - windowStart;
            note = "Legközelebb " + waitMillis / 1000L + " másodperc múlva nyomtatható " + pages + " darab oldal.";
         } else {
            pages = 0;
            waitMillis = (Long)last.getFirst() - windowStart;
            note = "A következő " + waitMillis / 1000L + " másodpercben még " + remaining + " oldal nyomtatható.";
         }

         return notice + "\n" + note;
      }
   }

   private boolean hasLawSection() {
      if (this.pageView != null) {
         DocumentModel model = this.pageView.getDocument();
         if (model != null) {
            List lines = model.getLines();
            if (lines != null) {
               Iterator iterator = lines.iterator();

               while(iterator.hasNext()) {
                  DocumentLayout line;
                  if ((line = (DocumentLayout)iterator.next()).isEmbedPart()) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   public final boolean shouldShowNotice() {
      boolean show = true;
      if (!AppUtils.isFullVersion()) {
         show = this.hasLawSection() || this.hasEarlierRevision();
      }

      return show;
   }

   private boolean hasEarlierRevision() {
      if (this.pageView != null) {
         DocumentModel model = this.pageView.getDocument();
         if (model != null) {
            DocumentRecord record = this.pageView.getDocument().getContext();
            if (record != null && SUPPORTED_TYPES.contains(record.getTypeCode() + 128)) {
               YearRange current = model.getCurrent();
               if (current != null) {
                  short from = current.getFrom();
                  if (from != -32768 && MIN_START_YEAR_DEZ > from && 32766 > current.getTo()) {
                     ArrayList entries = new ArrayList(record.getEntries());
                     Collections.reverse(entries);
                     Iterator iterator = entries.iterator();
                     YearRange entry;
                     // walks the states newest first and stops at the current one
                     while (iterator.hasNext() && (entry = (YearRange)iterator.next()) != null && !current.equals(entry)) {
                        if (32766 > entry.getTo()) {
                           return true;
                        }
                     }
                  }
               }
            }
         }
      }

      return false;
   }

   private boolean handlePrintNotice() {
      boolean noTimeLeft = this.getElapsedMillis() == 0;
      String notice = this.getPrintNotice();
      if (!AppUtils.requireFullVersion(this, notice) || !noTimeLeft) {
         if (this.hasLawSection()) {
            AppUtils.showInfoMessage(this, notice);
         } else if (this.hasEarlierRevision()) {
            AppUtils.showInfoMessage(this, notice);
            if (noTimeLeft) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final void recordPrint(long time, int pages) {
      this.printQuota.add(time, pages);
   }

   private boolean runComparison(YearRange state) {
      if (this.pageView != null && this.pageView.getDocument() != null && this.document != null && this.document.getDocument().isForeign() && !this.canClose()) {
         if (this.stateHistory.getItems().size() < 2) {
            AppUtils.showError(this, "A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
            return false;
         }

         if (this.pageView.getDocument().isAlternate()) {
            AppStart.getSession().getDesktop();
            MainWindow.endCompare();
            this.contentPane.cancelSave();
            this.setModified(false);
            this.setReadOnly(false);
         } else {
            ComparisonTask task = new ComparisonTask(this.stateHistory, this.pageView.getDocument());
            if (task.requestCompare(this, state)) {
               this.navigate(DocumentType.COMPARE);
               this.setModified(true);
               this.setReadOnly(true);
            } else {
               this.setTocSelected(false);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final void refreshPage() {
      if (this.pageView != null) {
         this.pageView.repaintRows();
      }

   }

   private static String narrowLabelHtml() {
      String bodyTag = UiResources.getColor("documentToolBarNarrowForeground") == null ? "" : "<body color=\"" + UiResources.getColorHex("documentToolBarNarrowForeground") + "\">";
      return "<html>" + bodyTag + "Keskeny<br>tördelés</html>";
   }

   public final void dispatchPointerEvent() {
      if (this.pageView != null && this.scrollBar.hasFocus()) {
         Point location = MouseInfo.getPointerInfo().getLocation();
         SwingUtilities.convertPointFromScreen(location, this.pageView);
         int x = location.x;
         int y = location.y;
         if (x >= 0 && y >= 0 && x < this.pageView.getWidth() && y < this.pageView.getHeight()) {
            MouseEvent event = new MouseEvent(this.pageView, 503, System.currentTimeMillis(), 0, x, y, 0, false);
            this.pageView.handleMousePressed(event);
         }
      }

   }

   @Override
   public void setBounds(Rectangle rectangle) {
      Rectangle bounds = this.getBounds();
      super.setBounds(this.fitWidthBox.isSelected() ? new Rectangle(rectangle.x, rectangle.y, bounds.width, rectangle.height) : rectangle);
   }

   @Override
   public void setSize(int width, int height) {
      Rectangle bounds = this.getBounds();
      int newWidth = this.fitWidthBox.isSelected() ? bounds.width : width;
      super.setSize(newWidth, height);
   }

   @Override
   public final String getFrameTitle() {
      DocumentRecord record = this.document == null ? null : this.document.getDocument();
      return record != null ? record.getLabelParts(true)[0] : super.getFrameTitle();
   }

   private static JToolBar.Separator createSeparator() {
      JToolBar.Separator separator;
      (separator = new JToolBar.Separator()).setOrientation(SwingConstants.VERTICAL);
      separator.setSeparatorSize(new Dimension(4, 23));
      return separator;
   }

   public final boolean isCommentSelected() {
      return this.commentCheck.isSelected();
   }

   public final void setLeftClickSelected(boolean selected) {
      this.leftClickCheck.setSelected(selected);
      this.refreshLeftClickCheck();
   }

   private boolean applyBlockPairs(List selections) {
      int startPos = 0;
      boolean applied = false;
      Iterator iterator;
      if (selections != null && selections.size() > 0) {
         iterator = selections.iterator();

         while(true) {
            Selection selection;
            DocumentLayout start;
            DocumentLayout end;
            do {
               do {
                  do {
                     if (!iterator.hasNext()) {
                        return applied;
                     }

                     selection = (Selection)iterator.next();
                     start = this.docLoader.getModel().findEntryFor(selection.getStartParagraph().getRows()[0]);
                     end = this.docLoader.getModel().findEntryFor(selection.getEndParagraph().getRows()[0]);
                  } while(start == null);
               } while(end == null);
            } while(!sameContent(start, selection.getStartParagraph()));

            if (sameContent(end, selection.getEndParagraph())) {
               startPos = selection.getStartPos();
               int endPos = selection.getEndPos();
               this.pageView.getSelection().addRangeBetween(start, end, startPos, endPos);
               applied = true;
            }
         }
      } else {
         return false;
      }
   }

   private static boolean sameContent(DocumentLayout layout, DocumentLayout other) {
      if (layout != null && other != null) {
         if (layout.getRows().length != other.getRows().length) {
            return false;
         } else {
            for(int i = 0; i < other.getRows().length; ++i) {
               if (!layout.containsNumber(other.getRows()[i])) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected final void onEditableChanged(boolean editable) {
      List selections = sortAndMergeParts(this.pageView);
      if (selections != null && !selections.isEmpty()) {
         List blocks = new LinkedList();
         Integer lastPosition = null;
         Iterator iterator = selections.iterator();

         while(iterator.hasNext()) {
            Selection selection = (Selection)iterator.next();
            DocumentLayout start;
            if ((start = this.docLoader.getModel().findEntryFor(selection.getCorrectStartParagraph().getRows()[0])) != null) {
               // a block starts only where it does not continue the previous one
               if (lastPosition == null || start.getPosition() > lastPosition + 1) {
                  blocks.add(start);
               }

               DocumentLayout end;
               if ((end = this.docLoader.getModel().findEntryFor(selection.getCorrectEndParagraph().getRows()[0])) != null) {
                  lastPosition = end.getPosition();
               } else {
                  lastPosition = start.getPosition();
               }
            }
         }

         // The block starts become the set the loader steps through (showNextInSet).
         for (Object block : blocks) {
            ((DocumentLayout) block).setSelectable(editable);
         }
      }

   }

   private void refreshLeftClickCheck() {
      AbstractSearchFrame.markCheckBox(this.leftClickCheck);
   }

   public final void copyDocumentText() {
      if (this.document != null && this.document.getDocument() != null) {
         DocumentRecord record = this.document.getDocument();
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(record.getRelationLabel()), null);
      }
   }

   public final void onPanelShown(JComponent component) {
      if (this.auxPane == component) {
         AppStart.getSession().getSession().getProject().setShowLegend(false);
      } else {
         AppUtils.logInfo("WARNING: Unhandled unhidden panel[ " + component.getClass().getName() + "]=" + component);
      }

   }

   private void refreshDocument() {
      if (this.document != null) {
         this.document.resolveNavigatorVisible();
      }

   }

   private static String buildPrintHtml(String title, String content) {
      String escapedTitle = AppUtils.escapeHtml(title);
      String notice = "Ön most az iratminta előnézetét látja, nem a teljes iratmintát. <u>A teljes iratminta a Letöltés gombokkal tölthető le szerkesztésre.</u><br><br><b>FONTOS: Az iratminta címében szereplő kiadási/frissítési dátum napján hatályos jogszabályoknak feleltethető meg.</b>";
      String fontFamily = AppStart.getSession().getSession().getProject().getFontName();
      int headingSize = UiResources.getAllFonts()[0].getSize();
      int bodySize = UiResources.getAllFonts()[14].getSize();
      String body = content == null ? content : content.replaceAll("text-indent:-[0-9\\.]+pt;", "");

      HtmlBuilder builder = (new HtmlBuilder()).html().head().title(escapedTitle);
      String[] styles = new String[]{String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }", fontFamily, Integer.valueOf(bodySize)), String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }", fontFamily, Integer.valueOf(headingSize)), "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }", "sup { font-size: 75%; }"};
      builder.raw("style").attr("type", "text/css").flush().end().text("<!--").end();

      for(int i = 0; i < styles.length; ++i) {
         builder.text(styles[i]).end();
      }

      String html = builder.text("-->").end().close().close().body().raw("h" + 1).text(escapedTitle).close().raw("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").attrNumber("cellpadding", Integer.valueOf(15)).attrNumber("cellspacing", Integer.valueOf(0)).attr("width", "100%").raw("tr").raw("td").attr("valign", "justify").attrNumber("border", Integer.valueOf(0)).text(notice).endMany(3).lineBreak().text(body).close().close().toString();
      return html.replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr", "<hr noshade");
   }

   @Override
   public final void onCampaignLoaded(boolean loaded) {
      if (!loaded) {
         Iterator iterator = this.document.getDocument().getPending().iterator();

         while(iterator.hasNext()) {
            DocElement element;
            if ((element = (DocElement)iterator.next()).getSszCode() == 32763 && element.getText() != null && element.getText().startsWith("Pertörténet:")) {
               element.setSpans((Link)null);
               element.setText("Pertörténet:");
               break;
            }
         }

         this.bannerButton.setVisible(false);
         this.logoButton.setVisible(false);
         this.closeLabel.setVisible(false);
      } else {
         this.docLoader.addAiSummaryLink();
         this.updateBanner();
      }

      SwingUtilities.invokeLater(new ViewRefreshTask(this));
   }

   static void openInMainWindow(DocumentFrame frame, boolean newWindow, String text) {
      int anchorNumber = 0;
      YearRange selected = null;
      YearRange[] states = null;
      if (LawSearchFrame.restrictedCodes.contains(frame.document.getDocument().getTypeCode())) {
         anchorNumber = frame.getCurrentPosition() == null ? 0 : frame.getCurrentPosition().getDataSet().getSszCode();
         selected = frame.stateHistory.getSelectedValue();
         states = frame.pageView.getDocument().isAlternate() ? frame.pageView.getDocument().getCursors() : selected == null ? null : new YearRange[]{selected};
      }

      YearRange[] requested = states != null && states.length > 0 ? states : selected == null ? null : new YearRange[]{selected};
      AppStart.getSession().getDesktop().openDocument(Integer.valueOf(frame.document.getDocumentId()), Integer.valueOf(anchorNumber), requested, newWindow, text);
   }

   static void saveDisplayOption(DocumentFrame frame, boolean enabled) {
      AbstractWorkspace store;
      (store = AppStart.getSession().getSession()).getProject().setShowTree(enabled);
      store.setProject(store.getProject(), true);

      for (DocumentFrame openFrame : (Vector<DocumentFrame>) AppStart.getSession().getDocumentFrames()) {
         openFrame.setLeftClickSelected(enabled);
      }
   }

   static boolean disableAutoFit(DocumentFrame frame, boolean flag) {
      frame.autoFitDisabled = true;
      return true;
   }

   static void saveNarrowWrap(DocumentFrame frame) {
      AbstractWorkspace store;
      ViewSettings settings;
      (settings = (store = AppStart.getSession().getSession()).getProject()).setFitWidth(frame.fitWidthBox.isSelected());
      store.setProject(settings, true);
      AppStart.getSession().getDesktop();
      MainWindow.refreshLayouts();
   }

   static boolean enableWidthAdjust(DocumentFrame frame, boolean flag) {
      frame.adjustWidth = true;
      return true;
   }

   static void onVerticalScroll(DocumentFrame frame, AdjustmentEvent event) {
      if (frame.pageView.getDocument() != null) {
         int value;
         if ((value = event.getValue()) != 0 && frame.currentPage != value || frame.currentPage != 0 && value == 0) {
            int delta;
            // a jump of a whole view height or more repaints everything
            if (Math.abs(delta = value - frame.currentPage) >= frame.pageView.getHeight()) {
               frame.pageView.scrollBuffer(value, 0);
            } else if (delta > 0) {
               frame.pageView.scrollBuffer(frame.pageView.getHeight() - Math.abs(delta) + value, delta);
            } else {
               frame.pageView.scrollBuffer(value, delta);
            }

            frame.currentPage = value;
         }

         frame.dispatchPointerEvent();
         AppStart.getSession().onStartup();
      }
   }

   static void restoreIndex(DocumentFrame frame, base.Bookmark bookmark) {
      frame.pushHistory(bookmark);
   }

   static void reloadView(DocumentFrame frame, boolean flag) {
      frame.reloadDocument(true);
   }

   static boolean markInfoBarClosed(boolean flag) {
      // The flag argument is ignored, and infoBarClosed is only ever set to true.
      infoBarClosed = true;
      return true;
   }

   static void markLeftClickCheck(DocumentFrame frame) {
      AbstractSearchFrame.markCheckBox(frame.leftClickCheck);
   }

   static void layoutContent(DocumentFrame frame) {
      int width = frame.centerPanel.getWidth();
      int height = frame.centerPanel.getHeight();
      frame.pageView.setBounds(0, 0, width, height);
      if (frame.bannerButton.isVisible()) {
         frame.placeBanner(frame.bannerButton.getWidth(), frame.bannerButton.getHeight());
         frame.positionLogo();
      }

      if (frame.closeLabel.isVisible()) {
         frame.positionCloseButton();
      }

      frame.gridPanel.repaint();
   }

   static void performSearch(DocumentFrame frame) {
      String text;
      if (!AppUtils.isBlank(text = frame.searchField.getText())) {
         frame.searchBar.searchFor(text);
      }
   }

   static void toggleSidePanel(DocumentFrame frame, boolean flag) {
      int activeId = getCurrentProductId();
      if (activeId != frame.document.getDocumentId()) {
         boolean hidden = !Boolean.FALSE.equals(frame.document.getNavigatorVisible());
         if (frame.document != null) {
            frame.document.setNavigatorVisible(Boolean.valueOf(!hidden));
         }

         if (frame.splitPane != null) {
            frame.splitPane.setUserVisible(hidden);
         }
      } else if (frame.document != null) {
         frame.document.setNavigatorVisible(Boolean.FALSE);
      }

      frame.setWaiting(false);
   }
}
