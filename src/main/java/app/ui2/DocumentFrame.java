package app.ui2;

import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame that shows one document. The constructor decides from the document's code in the
 * session's DocumentIndex whether the full page view and toolbars are built or only an activation
 * listener is added.
 */
public class DocumentFrame extends AbstractPanelBase {


    public final TemplateEditor getViewer() {
        return compareModel;
    }


    public final boolean isSearchPanelVisible() {
        return backPanel2.isVisible();
    }



    public final boolean isBottomPanelVisible() {
        return auxPane.isVisible();
    }


    public final boolean isToolBarVisible() {
        return getSearchPanel().isVisible();
    }

    public final int getSearchPanelHeight() {
        return backPanel2.getPreferredSize().height;
    }


    public final boolean isHeaderVisible() {
        return extraPanel.isVisible();
    }


    public final int getHeaderHeight() {
        return this.extraPanel.getPreferredSize().height;
    }



    /**
     * Returns the document id of the current state; nothing is counted here. It needs a non-null
     * document.
     */
    public final int getPageCount() {
        return document.getDocumentId();
    }


    public final void setState(app.loader.YearRange st) {
        currentDocument = st;
    }


    public final void setSelection(app.view.DocumentLayout sel) {
        this.cachedPosition = resolvePosition(sel);
    }


    public final boolean hasChanges() {
        return exportToolbar.isPending();
    }


    /**
     * True whenever the document's compare panel is not hidden.
     */
    private boolean isNotEditable() {
        if (!document.isComparePanelHidden())
            return true;
        return false;
    }


    public final boolean hasDocument2() {
        if (document.getSource() != null)
            return true;
        return false;
    }


    public final JLabel getTitleLabel() {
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
     * True once changeNavigator has been assigned; until then updateSearchBorder cannot run.
     */
    public final boolean hasSearchPanel() {
        if (changeNavigator != null) {
            return true;
        }
        return false;
    }


    public final DocFrameType getFrameType() {
        return viewMode;
    }


    private static long refreshDelay = 30000L;
    /**
     * Computed in long arithmetic because of the 1L: 1 * 2 * 60 * 1000 = 120000, four times
     * refreshDelay.
     */
    private static long renderTimeout = 1L * 2 * 60 * 1000;
    private static final int PREVIEW_WIDTH = 80;
    private static final int panelWidth = 160;
    private static final int MAX_WIDTH = 200;
    private static final int MAX_HEIGHT = 300;
    private static final int PADDING = 8;
    private static int zoomLevel = 11;
    /**
     * Each limiter is created per frame, with the delays above read when the instance is built.
     */
    private app.util.RateLimiter copyLimiter = new app.util.RateLimiter(10, refreshDelay);
    private app.util.RateLimiter printQuota = new app.util.RateLimiter(5, renderTimeout);
    private static final int ENTRY_LIMIT = 10;
    static boolean debugMode = false;
    boolean pendingUpdate;
    DocFrameType viewMode;
    base.DocumentState document;
    private final Object lock = new Object();
    private base.Bookmark cachedPosition;
    private boolean busy2 = false;
    /**
     * Stays false until the very last constructor step, so updateUI skips the frame-specific work
     * while fields and panels are still being set up.
     */
    private boolean initialized = false;
    boolean compactLayout = false;
    boolean adjustWidth = true;
    boolean autoFitDisabled = false;


    public DocumentFrame(base.DocumentState state) {

        this.document = state;

        // Runs before any listener or panel is created.
        refreshDocument();




        setName("JDocFrame");


        setFocusable(true);
        this.addInternalFrameListener(new FrameClosedListener(this));


        footerBar2.setVisible(false);

        this.addComponentListener(new LayoutResizeListener(this));

        final app.database.DocumentIndex idx = AppStart.getSession().getDocumentIndex();

        // A null document gets 99, which matches no case and goes to the default branch.
        final int code;
        if (document != null)
            code = idx.getCodeOf(document.getDocumentId());
        else
            code = 99;

        switch (code) {

            // These codes only get an activation listener: no page view, no buildUi, no listeners,
            // and viewMode stays null.
            case 5:
            case 9:
            case 10:

                this.addInternalFrameListener(new FrameActivationListener(this));
                break;

            default:

                if (document != null) {
                    // viewMode must be set before the DocumentPanel is created, because it is
                    // passed to that constructor.
                    viewMode = DocFrameType.LAW_DOCFRAME;

                    pageView = new app.view.DocumentPanel(viewMode);
                    buildUi();


                    // A failure while wiring listeners is printed and construction goes on, so the
                    // frame still opens and bindKeys still runs.
                    try {
                        addListeners();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

                break;
        }


        bindKeys();

        // Set last; see the field comment.
        initialized = true;
    }






    /**
     * updateUI can be invoked before construction ends, when the buttons and panels may still be
     * null. The initialized flag guards every use of them.
     */
    @Override
    public void updateUI() {
        if (initialized) {
            // The backgrounds are cleared before the look and feel is reinstalled. A Swing UI only
            // puts its own color on a component whose background is null or came from a
            // UIResource, so these buttons take the new theme's color.
            exportDocxButton.setBackground(null);
            exportDocxNoNotesButton.setBackground(null);
        }
        super.updateUI();
        if (initialized) {

            if (pageView != null) {

                // Borders are removed after the switch, so the new look and feel's borders do not
                // show on these panes.
                contentPane.setBorder(null);
                previewPane.setBorder(null);
                backPanel2.setBorder(null);
                auxPane.setBorder(null);
                getSearchPanel().setBorder(null);


                pageView.loadHelpHtml(previewPane);


                fitWidthBox.setText(narrowLabelHtml());


                // Passing null refreshes the reverse links without a selected layout.
                updateReverseLinks((app.view.DocumentLayout) null);


                refreshSummaryText();


                applyLookAndFeelColors();


                updateSearchBorder();
            }

            styleToolBars();
            refreshPage();
        }

        // The listener is attached on every call because a reinstalled BasicInternalFrameUI can
        // supply a new north pane. Without it the hover handling would be lost after a
        // look-and-feel change.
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

    private void styleToolBars() {


        mainToolBar.setOpaque(false);
        footerBar2.setOpaque(false);
        bottomToolBar.setOpaque(false);


        // Preferred, minimum and maximum are all 172x28, so layout managers cannot stretch or
        // shrink the combo box.
        stateHistory.setPreferredSize(BUTTON_SIZE);
        stateHistory.setMinimumSize(BUTTON_SIZE);
        stateHistory.setMaximumSize(BUTTON_SIZE);


        final List buttons = new ArrayList();
        // In the docx template view, the main toolbar keeps its normal buttons; only the bottom
        // toolbar is flattened.
        if (viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME)
            buttons.addAll(Arrays.asList(mainToolBar.getComponents()));
        buttons.addAll(Arrays.asList(bottomToolBar.getComponents()));


        Object o;
        AbstractButton btn;
        for (final Object o2 : buttons) {
            // Toolbars also hold separators and other components; only buttons are styled.
            if (!((o = o2) instanceof AbstractButton))
                continue;
            (btn = (AbstractButton) o).setMinimumSize(updateToolbarState);


            btn.setBorder(BorderFactory.createEmptyBorder());
            btn.setBorderPainted(false);
            btn.setOpaque(false);

        }


        // In the template view, icon-only buttons (empty text) get a painted, opaque border. They
        // get a background only if the theme defines searchFrameButtonBackground.
        if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            final java.awt.Color color = app.license.UiResources.getNamedColor(
                    "searchFrameButtonBackground");
            Component c;
            Component[] components;
            for (int length = (components = mainToolBar.getComponents()).length, i = 0; i < length;
                 ++i) {
                c = components[i];
                if (!(c instanceof AbstractButton))
                    continue;
                btn = (AbstractButton) c;
                if (!app.util.AppUtils.isEmpty(btn.getText())) continue;
                btn.setBorderPainted(true);
                btn.setOpaque(true);
                if (color == null) continue;
                btn.setBackground(color);
            }

        }

        if (statusLabel2 != null)
            statusLabel2.setForeground(Color.BLACK);
    }





    final void bindKeys() {
        // Nothing is bound when no scroll bar exists.
        if (scrollBar == null)
            return;


        // Left and right arrows are not used for scrolling in this frame
        InputMap map = this.scrollBar.getInputMap(1).getParent();
        map.remove(KeyStroke.getKeyStroke("LEFT"));
        map.remove(KeyStroke.getKeyStroke("RIGHT"));


        final DocFrameType mode = this.viewMode;


        // Only the law view replaces paging. Reusing the action names pageDown and pageUp
        // redirects PAGE_DOWN to PageDownAction and PAGE_UP to NextEntryAction.
        if (mode == DocFrameType.LAW_DOCFRAME) {
            final ActionMap actions = this.scrollBar.getActionMap();
            final String a = "pageDown";
            final String b = "pageUp";

            actions.put(a, new PageDownAction(this));
            actions.put(b, new NextEntryAction(this));

            map.put(KeyStroke.getKeyStroke("PAGE_DOWN"), a);
            map.put(KeyStroke.getKeyStroke("PAGE_UP"), b);


        }

    }





    /**
     * With a theme color, draws a one-pixel line under the search panel only; otherwise an empty
     * border. changeNavigator must be non-null, which updateUI ensures by calling this only when a
     * page view exists.
     */
    private void updateSearchBorder() {
        java.awt.Color border = null;
        if ((border = theme
                .UiResources
                .getNamedColor("searchPanelBottomLine"))
                != null) changeNavigator.setBorder(
                BorderFactory.createMatteBorder(
                        0, 0, 1, 0, border));
        else
            changeNavigator.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Keeps the narrow state of the search toolbar in step with the auto-fit setting after
        // every theme change.
        exportToolbar.setNarrow(shouldAutoFit());
    }


    final void addListeners() {
        scrollBar.addFocusListener(new ScrollFocusListener(this));
        scrollBar.addAdjustmentListener(new ScrollAdjustmentListener(this));
        if (pageView != null) {
            preparePageView();
            pageView.addMouseListener(new PanelMouseListener(this));
        }
        addMouseWheelListener(new WheelScrollListener(this));
        // Wheel and arrow steps move 32 units; a page step moves 1000.
        scrollBar.setUnitIncrement(32);
        scrollBar.setBlockIncrement(1000);
        addInternalFrameListener(new FrameStateListener(this));
        // The horizontal bar starts with range 0..0 at value 0, so it cannot scroll until a later
        // width sets its maximum.
        horizontalScrollBar.setMaximum(0);
        // Only the 17-pixel height matters here; the bar sits in a layout that sets its width.
        horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
        horizontalScrollBar.setFocusable(false);
        horizontalScrollBar.setMinimum(0);
        horizontalScrollBar.setBlockIncrement(90);
        horizontalScrollBar.setUnitIncrement(10);
        horizontalScrollBar.setValue(0);
        horizontalScrollBar.addAdjustmentListener(new HorizontalScrollListener(this));
        // Hyperlinks are handled only in the HTML viewer and the docx template view; other modes
        // leave htmlPane without a listener.
        if (viewMode == DocFrameType.HTMLVIEWER_DOCFRAME || viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            htmlPane.addHyperlinkListener(new LinkListener(this));
        }
    }


    app.loader.DocumentLoader currentSelection = null;
    private app.loader.YearRange currentDocument = null;
    jComponents.SaveHintPane contentPane = new jComponents.SaveHintPane();
    private JEditorPane previewPane = new JEditorPane();
    jComponents.SaveHintPane backPanel2 = new jComponents.SaveHintPane();
    jComponents.SaveHintPane auxPane = new jComponents.SaveHintPane(this);
    jComponents.TocSplitPane splitPane;
    private JPanel bottomPanel2 = new JPanel(new BorderLayout()), extraPanel = new JPanel(new BorderLayout());
    JPanel centerPanel = new JPanel(new BorderLayout());
    jComponents.ColorButton findPalette = new jComponents.ColorButton(), footerBar = new jComponents.ColorButton(),
            closeLabel = new jComponents.ColorButton();

    base.AiButton banner;
    JPanel gridPanel = new JPanel(new GridBagLayout()), rightGrid = new JPanel(new GridBagLayout());

    private boolean busy = false;
    private jComponents.TocPanel leftPanel = null;
    TemplateEditor compareModel;
    JScrollBar scrollBar = new DocScrollBar(this);
    private JScrollBar horizontalScrollBar = new JScrollBar(0);
    int currentPage = 0;
    app.view.DocumentPanel pageView = null;
    boolean scrollAdjusting = false;
    private int currentPageIndex = 0;
    JEditorPane htmlPane;
    private JScrollPane htmlScroll = new JScrollPane();
    private JPanel holderPanel;
    jComponents.SearchPanel2 exportToolbar;
    private app.reference.CommParaIndex contextRegistry;
    private jComponents.HitsSearchPanel changeNavigator;
    JToolBar mainToolBar = new JToolBar(), bottomToolBar = new JToolBar();
    jComponents.ToolBarLayoutPanel footerBar2 = new jComponents.ToolBarLayoutPanel(bottomToolBar, new BorderLayout());
    jComponents.StateComboBox stateHistory = new jComponents.StateComboBox();

    JToggleButton favoriteToggle = new ToolTipToggleButton(new icons.AppIcon("add_favorite.png"),
            new icons.AppIcon("remove_favorite.png")),
            monitorToggle = new ToolTipToggleButton(new icons.AppIcon("add_change_monitoring.png"),
                    new icons.AppIcon("remove_change_monitoring.png"));
    JButton backButton = new ToolTipButton(new icons.AppIcon("bt101.png")),
            forwardButton = new ToolTipButton(new icons.AppIcon("bt102.png"));
    private JButton prevChangeButton = new ToolTipButton(new icons.AppIcon("bt206.png")),
            nextChangeButton = new ToolTipButton(new icons.AppIcon("bt207.png")),
            copyButton = new ToolTipButton(new icons.AppIcon("bt103.png"));
    JButton copyButton2 = new ToolTipButton(new icons.AppIcon("bt104.png"));
    private JButton selectAllButton = new ToolTipButton(new icons.AppIcon("bt113.png")),
            printButton = new ToolTipButton(new icons.AppIcon("bt105.png")),
            exportDocxButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be"),
            exportDocxNoNotesButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be (l\u00e1bjegyzetek n\u00e9lk\u00fcl)");
    private JButton searchTemplateButton = new ToolTipButton(new icons.AppIcon("bt307.png"));
    private JButton btnForward = new ToolTipButton(new icons.AppIcon("bt110.png"));
    private JButton webButton = new ToolTipButton(new icons.AppIcon("btnJxWeb.png"));
    JTextField searchField = new JTextField();
    jComponents.SuggestField historyControl = new jComponents.SuggestField();
    private jComponents.ScalableIconLabel clearSearchButton = new jComponents.ScalableIconLabel(new icons.AppIcon("remove3.png"));
    private Component spacer = Box.createHorizontalStrut(3);
    JTextField pageField = new JTextField();
    private jComponents.ScalableIconLabel clearPageButton = new jComponents.ScalableIconLabel(new icons.AppIcon("remove3.png")),
            bookmarkButton = new jComponents.ScalableIconLabel(new icons.AppIcon("bt302.png")),
            paragraphButton = new jComponents.ScalableIconLabel(new icons.AppIcon("paragraph.png")),
            closeButton = new jComponents.ScalableIconLabel(new icons.AppIcon("windowClose-big.png"));
    private jComponents.ScalableIconLabel scrollUpButton = new jComponents.ScalableIconLabel(new icons.AppIcon("chup_inactive.png")),
            scrollDownButton = new jComponents.ScalableIconLabel(new icons.AppIcon("chDown_inactive.png"));
    JLabel hintLabel = new JLabel("A kijel\u00f6l\u00e9sek m\u00e1sol\u00e1s\u00e1hoz kattintson IDE, vagy CTRL+C!");
    private JToggleButton highlightToggle = new ToolTipToggleButton(new icons.AppIcon("bt208.png"));
    JCheckBox fitWidthBox = new JCheckBox(narrowLabelHtml()),
            commentCheck = new JCheckBox("Kijel\u00f6lt r\u00e9szek megjegyz\u00e9se"),
            leftClickCheck = new JCheckBox("Kijel\u00f6l\u00e9s a BAL eg\u00e9rgomb (mutat\u00f3ujj) 1 kattint\u00e1s\u00e1ra");

    private JMenuItem addFavoriteItem = new JMenuItem("Hozz\u00e1ad\u00e1s a Kedvencekhez"),
            infoItem = new JMenuItem("Info oldal"),
            baseViewMenuItem = new JMenuItem("Alapn\u00e9zet / Tartalomjegyz\u00e9k"),
            prevDocItem = new JMenuItem("El\u0151z\u0151 dokumentum"),
            nextDocItem = new JMenuItem("K\u00f6vetkez\u0151 dokumentum"),
            gotoParagraphItem = new JMenuItem("Paragrafusra ugr\u00e1s"),
            findItem = new JMenuItem("Dokumentumban keres\u00e9s"),
            compareItem = new JMenuItem("\u00d6sszehasonl\u00edt\u00e1s"),
            prevChangeItem = new JMenuItem("El\u0151z\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s"),
            nextChangeItem = new JMenuItem("K\u00f6vetkez\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s"),
            selectAllItem = new JMenuItem("Mindent kijel\u00f6l"),
            clearSelectionItem = new JMenuItem("Kijel\u00f6l\u00e9s t\u00f6rl\u00e9se"),
            copyItem = new JMenuItem("M\u00e1sol\u00e1s"),
            copyNoteItem = new JMenuItem("M\u00e1sol\u00e1s l\u00e1bjegyzettel"),
            saveItem = new JMenuItem("Ment\u00e9s"),
            printItem = new JMenuItem("Nyomtat\u00e1s");
    private JMenuItem openInBrowserItem = new JMenuItem("Megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben");
    private final AbstractAction openInBrowserAction = new OpenInBrowserAction(this),
            nextAction = new NextAction(this),
            closeAction = new CloseAction(this);
    private jComponents.TitleHolder titleHolder;

    private JPanel bottomPanel = new JPanel(new BorderLayout());
    private JLabel statusLabel = new JLabel(), pageLabel = new JLabel(), dateLabel = new JLabel(),
            infoLabel = new JLabel(), statusLabel2 = new JLabel();
    JPanel infoPanel = new JPanel(new BorderLayout()), backPanel = null;
    JLabel backLinkLabel = new JLabel("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
    JLabel forwardLinkLabel = new JLabel("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
            4);
    private JLabel closeLabel2 = new jComponents.ScalableIconLabel(new icons.AppIcon("windowClose-big.png"));
    private static final int BUTTON_SIZE2 = 18;

    private static final String jumpBackHtml = "<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
    private static final String jumpForwardHtml = "<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
    /**
     * Each back or forward format takes one %s argument. The compare formats below take two.
     */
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
    /**
     * Forward counterpart of BACK_COMPARE_TEXT, with two %s arguments.
     */
    private static final String findLatestVersion = "El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";

    private static final int refreshSummary = 80;
    private static final String KEY_K = "k";
    private static final String PRE_1990_TEXT = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban";
    private static final String CHUP_ICON = "chup.png";
    private static final String layoutPanels = "chup_inactive.png";
    private static final String DOWN_ICON = "chDown.png";
    private static final String DOWN_INACTIVE_ICON = "chDown_inactive.png";
    /**
     * Start of 1990, encoded as a short by DateCodes.encodeYearStart.
     */
    private static final short CUTOFF_DATE = app.DateCodes.encodeYearStart(1990, (byte) 1, (byte) 1);
    private static final int populateResults = 9;
    private static final Dimension BUTTON_SIZE = new Dimension(172, 28);
    /**
     * Minimum size given to every styled toolbar button in styleToolBars.
     */
    static final Dimension updateToolbarState = new Dimension(28, 28);
    private static final java.awt.Color HIGHLIGHT_COLOR = new java.awt.Color(0, 255, 255);
    private static final Set SUPPORTED_TYPES = new IdSet();
    private static final Map LOOKUP_MAP = new ReverseLinkImageMap();

}
