/*
 * Base for internal desktop frames that render a template HTML page in a result view, with a
 * toolbar for first, previous, next and last paging and a page-size combo. The constructor places
 * the frame, builds and wires the toolbar, then reads the template; the initialized flag keeps
 * updateUI inert until that is done. Subclasses fill the template in buildPageHtml, reloadPage
 * hands rebuilding to a DocumentLoader, loadHtml swaps the HTML in while the frame is busy, and
 * LoadTask then scrolls and clears busy. Document frames opened from links are kept in childFrame
 * and stacked by attachChildFrame, while ChildFrameCloseListener trims the stacking state when one
 * closes.
 */
package app.search2;

import enter.AppStart;

import jComponents.HyperlinkPane;
import jComponents.ToolTipButton;

import app.license.UiResources;
import app.search3.SearchPattern;
import app.search3.SearchQuery;
import app.search3.SearchResult;
import app.ui.SearchableComboBox;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Task;
import base.Link;
import jComponents.FrameDesktopPane;
import jComponents.LinkActionListener;
import jComponents.ProgressSupport;
import jComponents.SearchPanel;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

// Base class for internal frames that show paged HTML results built from a template file.
public abstract class ResultFrame extends BaseInternalFrame implements LinkActionListener {

	/**
	 * Shared Task objects: reloadListener sets the frame busy, and navigationListener refreshes
	 * navigation visibility, clears busy and refocuses the view.
	 */
	public final Task reloadListener = new ReloadListener(this);
	final Task navigationListener = new NavigationListener(this);
	private static int pendingPage = -1;
	private static int pageSizeIndex = 0;
	private static int DEFAULT_WIDTH = 675;
	private static int DEFAULT_HEIGHT = 350;
	/**
	 * Page size that formatPageSize prints as the MIND_LABEL text instead of digits.
	 */
	private static int MIND_SIZE = 9999999;
	private static final int DEFAULT_PAGE_SIZE = 100;
	private static String REMOVE_FORM_KEY = "removeform";
	private static String OPEN_FOLDER_KEY = "openfolder";
	private static String PATH_SEPARATOR = "/";
	private static String MIND_LABEL = "Mind";
	/**
	 * The constructor parses entry 0 for the starting pageSize; pageSizeModel below wraps this
	 * same array.
	 */
	private static final String[] PAGE_SIZE_OPTIONS = new String[] { "100", "250", "500", "Mind" };
	private static int noPageIndex = -2;
	protected JScrollPane scrollPane = new JScrollPane();
	// the four navigation buttons of the toolbar
	private JButton firstButton = new ToolTipButton(new SearchableComboBox("btIconFirst.png"));
	private JButton prevButton = new ToolTipButton(new SearchableComboBox("btIconPrev.png"));
	private JButton nextButton = new ToolTipButton(new SearchableComboBox("btIconNext.png"));
	private JButton lastButton = new ToolTipButton(new SearchableComboBox("btIconLast.png"));
	/**
	 * saveScrollState appends to scrollPositions and pageHistory together, one scroll value and
	 * one page index per saved state.
	 */
	Vector scrollPositions = new Vector();
	private Vector pageHistory = new Vector();
	/**
	 * Set by saveScrollState when it gets a negative index; nothing else in this class changes it.
	 */
	protected boolean restoreScrollPending = false;
	// the custom HTML view that receives and renders the built page content
	protected HyperlinkPane resultView;
	// toolbar with the pagination controls
	protected JToolBar toolBar = new JToolBar();
	private DefaultComboBoxModel pageSizeModel = new DefaultComboBoxModel(ResultFrame.PAGE_SIZE_OPTIONS);
	protected JComboBox pageSizeCombo = new JComboBox(pageSizeModel);
	JComboBox sortCombo = new JComboBox(new String[] { "Id\u0151rendben", "N\u00e9zetts\u00e9g szerint" });
	// label in front of the page size combo
	protected JLabel shownCountLabel = new JLabel("Megjelen\u00edtett tal\u00e1latok: ");
	private JToolBar.Separator toolBarSeparator = new JToolBar.Separator(null);
	// frame title
	protected String title = null;
	// page template html
	protected String html = null;
	// template file name, read from the templates root
	private String htmlPath = null;
	// number of rows per page (Mind => unlimited)
	protected int pageSize = 0;
	// zero-based index of the currently displayed page
	protected int pageIndex = 0;
	// total matches of the query (across all result pages)
	protected int resultCount = 0;
	/**
	 * Static, so it is shared by every result frame; unregisterFrame drops this frame from it on
	 * dispose and on every reshape.
	 */
	protected static Hashtable openFrames = new Hashtable();
	private Point lastLocation;
	/**
	 * Pixel step used both to cascade new result frames and to cascade child document frames, e.g.
	 * a frame at (100, 50) leads to (119, 69).
	 */
	private static int CASCADE_OFFSET = 19;
	// document frame opened from the links of this frame
	private DocumentFrame childFrame = null;
	/**
	 * True once the frame has gone through reshape or a child closed at initialLocation;
	 * computeFrameBounds cascades only from frames where it is false, and attachChildFrame keeps
	 * stacking children only while it is false.
	 */
	protected boolean repositioned = false;
	// scroll helper attached to the result view
	protected SearchPanel scrollHelper;
	private SearchQuery pendingHandle = null;
	/**
	 * This frame's location when the current child stack began; a different location later starts
	 * a new stack.
	 */
	private Point lastFrameLocation = null;
	/**
	 * Locations of placed children in placement order; the last one is the cascade origin for the
	 * next child, and ChildFrameCloseListener removes closed ones.
	 */
	Vector framePositions = new Vector();
	/**
	 * Location of the first child in the current stack; a child closing here marks the frame
	 * repositioned, so the next child starts a fresh stack.
	 */
	Point initialLocation = null;
	// size of the navigation buttons
	protected static final Dimension BUTTON_SIZE = new Dimension(39, 23);
	/**
	 * Left-aligned flow with 5px horizontal and 0px vertical gaps; updateUI reapplies whatever
	 * layout this field holds.
	 */
	private LayoutManager flowLayout = new FlowLayout(FlowLayout.LEFT, 5, 0);
	/**
	 * Set last in the constructor; JInternalFrame's constructor calls updateUI before these fields
	 * exist, and that call must return early.
	 */
	private boolean initialized = false;
	// icon urls, refreshed in updateUI
	protected String arrowIconPath;
	/**
	 * These two have no initializer, so the values updateUI sets during super construction are not
	 * wiped when field initializers run afterwards.
	 */
	protected String questionIconPath;

    /**
     * Delegates with preferTitleFrame set to true.
     */
    protected ResultFrame(String htmlForm, boolean showToolBar) {
        this(true, htmlForm, showToolBar);
    }

    protected ResultFrame(boolean preferTitleFrame, String htmlForm, boolean showToolBar) {
        super(preferTitleFrame);
        showCampaign();
        // Placement is computed before any content exists; width and height are always the
        // defaults, 675 x 350.
        Point location = this.computeFrameBounds();
        this.setBounds((int) location.getX(), (int) location.getY(), ResultFrame.DEFAULT_WIDTH, ResultFrame.DEFAULT_HEIGHT);
        // setBounds goes through the reshape override, which sets repositioned; it is reset here
        // so a new frame counts as unmoved for cascading and child stacking.
        this.repositioned = false;
        // Hook runs before resultView, the toolbar and scrollHelper are set up.
        this.onInit();
        this.setDoubleBuffered(true);
        this.setClosable(true);
        this.setMaximizable(true);
        this.setIconifiable(true);
        this.setResizable(true);
        this.setFrameIcon(null);
        // The overridable factory runs before the scroll pane, key listener and scroll helper use
        // resultView.
        this.resultView = this.createResultView();
        this.toolBar.setLayout(this.flowLayout);
        this.toolBar.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
        this.toolBar.setFloatable(false);
        this.toolBar.add(this.firstButton, null);
        this.toolBar.add(this.prevButton, null);
        this.toolBar.add(this.nextButton, null);
        this.toolBar.add(this.lastButton, null);
        this.toolBar.add(this.toolBarSeparator, null);
        this.toolBar.add(this.shownCountLabel, null);
        this.toolBar.add(this.pageSizeCombo, null);
        this.pageSizeCombo.setMinimumSize(new Dimension(60, 22));
        this.sortCombo.setMinimumSize(new Dimension(135, 22));
        this.pageSizeCombo.setMaximumSize(new Dimension(60, 22));
        this.sortCombo.setMaximumSize(new Dimension(135, 22));
        this.pageSizeCombo.setPreferredSize(new Dimension(60, 22));
        this.sortCombo.setPreferredSize(new Dimension(135, 22));
        this.paintButtonBorders();
        ResultFrame.applySize(this.firstButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.prevButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.nextButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.lastButton, ResultFrame.BUTTON_SIZE);
        this.firstButton.setToolTipText("Ugr\u00e1s az els\u0151 tal\u00e1lati lista oldalra");
        this.prevButton.setToolTipText("Ugr\u00e1s az el\u0151z\u0151 tal\u00e1lati lista oldalra");
        this.nextButton.setToolTipText("Ugr\u00e1s a k\u00f6vetkez\u0151 tal\u00e1lati lista oldalra");
        this.lastButton.setToolTipText("Ugr\u00e1s az utols\u00f3 tal\u00e1lati lista oldalra");
        JPanel topPanel = new JPanel(new BorderLayout());
        this.getContentPane().add(topPanel, "North");
        if (showToolBar) {
            topPanel.add(this.toolBar, "North");
        }
        // A null constraint puts the scroll pane in the center of the content pane's BorderLayout,
        // below the top panel.
        this.getContentPane().add(this.scrollPane, null);
        this.scrollPane.getViewport().add(this.resultView, null);
        this.resultView.addKeyListener(new ScrollKeyListener(this));
        this.firstButton.addActionListener(new FirstPageListener(this));
        this.prevButton.addActionListener(new PreviousPageListener(this));
        this.nextButton.addActionListener(new NextPageListener(this));
        this.lastButton.addActionListener(new LastPageListener(this));
        this.pageSizeCombo.addActionListener(new ResultPageSizeListener(this));
        // onInit ran earlier and may already have set a helper; a SearchPanel with green markers
        // is created only when none exists.
        if (this.scrollHelper == null) {
            this.scrollHelper = new SearchPanel(this, this.resultView, this.scrollPane.getVerticalScrollBar());
            this.scrollHelper.setMarkerColor(Color.GREEN);
        }
        topPanel.add(this.scrollHelper, "South");
        topPanel.add(this.getHelpPanel(), "Center");
        this.resultView.requestFocus();
        // Entry 0 parses to 100; the fallback to DEFAULT_PAGE_SIZE only applies if that entry is
        // not a number.
        try {
            this.pageSize = Integer.valueOf(ResultFrame.PAGE_SIZE_OPTIONS[0]);
        } catch (Exception ex) {
            this.pageSize = ResultFrame.DEFAULT_PAGE_SIZE;
        }
        this.htmlPath = htmlForm;
        // The template is read from /<templates root>/<htmlPath>; a null or empty name leaves an
        // empty template, so replacements in buildPageHtml find nothing.
        this.html = (app.util.AppUtils.isNotEmpty(this.htmlPath) ? app.util.AppUtils.readResourceTextNoCheck((Object) this, "/" + UiResources.getTemplatesRoot() + "/" + this.htmlPath) : "");
        this.initialized = true;
    }

    public final DocumentFrame getChildFrame() {
        return this.childFrame;
    }

    public final void clearChildFrame(final DocumentFrame childFrame) {
        this.childFrame = null;
    }

    /**
     * Repeats the constructor's placement and layout steps without reading the template or setting
     * initialized.
     */
    private void initLayout(final boolean showToolBar) {

        final Point location = this.computeFrameBounds();
        this.setBounds((int) location.getX(), (int) location.getY(), ResultFrame.DEFAULT_WIDTH, ResultFrame.DEFAULT_HEIGHT);
        this.repositioned = false;
        this.onInit();
        this.setDoubleBuffered(true);
        this.setClosable(true);
        this.setMaximizable(true);
        this.setIconifiable(true);
        this.setResizable(true);
        this.setFrameIcon(null);
        this.resultView = this.createResultView();
        this.toolBar.setLayout(this.flowLayout);
        this.toolBar.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
        this.toolBar.setFloatable(false);
        this.toolBar.add(this.firstButton, null);
        this.toolBar.add(this.prevButton, null);
        this.toolBar.add(this.nextButton, null);
        this.toolBar.add(this.lastButton, null);
        this.toolBar.add(this.toolBarSeparator, null);
        this.toolBar.add(this.shownCountLabel, null);
        this.toolBar.add(this.pageSizeCombo, null);
        this.pageSizeCombo.setMinimumSize(new Dimension(60, 22));
        this.sortCombo.setMinimumSize(new Dimension(135, 22));
        this.pageSizeCombo.setMaximumSize(new Dimension(60, 22));
        this.sortCombo.setMaximumSize(new Dimension(135, 22));
        this.pageSizeCombo.setPreferredSize(new Dimension(60, 22));
        this.sortCombo.setPreferredSize(new Dimension(135, 22));
        this.paintButtonBorders();
        ResultFrame.applySize(this.firstButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.prevButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.nextButton, ResultFrame.BUTTON_SIZE);
        ResultFrame.applySize(this.lastButton, ResultFrame.BUTTON_SIZE);
        this.firstButton.setToolTipText("Ugr\u00e1s az els\u0151 tal\u00e1lati lista oldalra");
        this.prevButton.setToolTipText("Ugr\u00e1s az el\u0151z\u0151 tal\u00e1lati lista oldalra");
        this.nextButton.setToolTipText("Ugr\u00e1s a k\u00f6vetkez\u0151 tal\u00e1lati lista oldalra");
        this.lastButton.setToolTipText("Ugr\u00e1s az utols\u00f3 tal\u00e1lati lista oldalra");
        JPanel topPanel = new JPanel(new BorderLayout());
        this.getContentPane().add(topPanel, "North");
        if (showToolBar) {
            topPanel.add(this.toolBar, "North");
        }
        this.getContentPane().add(this.scrollPane, null);
        this.scrollPane.getViewport().add(this.resultView, null);
        this.resultView.addKeyListener(new ScrollKeyListener(this));
        this.firstButton.addActionListener(new FirstPageListener(this));
        this.prevButton.addActionListener(new PreviousPageListener(this));
        this.nextButton.addActionListener(new NextPageListener(this));
        this.lastButton.addActionListener(new LastPageListener(this));
        this.pageSizeCombo.addActionListener(new ResultPageSizeListener(this));
        if (this.scrollHelper == null) {
            this.scrollHelper = new SearchPanel(this, this.resultView, this.scrollPane.getVerticalScrollBar());
            this.scrollHelper.setMarkerColor(Color.GREEN);
        }
        topPanel.add(this.scrollHelper, "South");
        topPanel.add(this.getHelpPanel(), "Center");
        this.resultView.requestFocus();
    }

    /**
     * Default view is a ListPanel constructed with this frame passed as both arguments; subclasses
     * override this to supply another HyperlinkPane.
     */
    protected HyperlinkPane createResultView() {
        return new ListPanel(this, this);
    }

    /**
     * Switches the toolbar to 2px horizontal gaps and keeps the new layout in flowLayout, so later
     * updateUI calls reapply it.
     */
    protected final void setToolBarSpacing(final int spacing) {
        this.flowLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);
        this.toolBar.setLayout(this.flowLayout);
    }

    /**
     * Pins minimum, preferred and maximum to the same size, so no layout can stretch or shrink the
     * component.
     */
    private static void applySize(final JComponent toolBar, final Dimension dimension) {
        toolBar.setMinimumSize(dimension);
        toolBar.setPreferredSize(dimension);
        toolBar.setMaximumSize(dimension);
    }

    private void paintButtonBorders() {
        this.firstButton.setBorderPainted(true);
        this.prevButton.setBorderPainted(true);
        this.nextButton.setBorderPainted(true);
        this.lastButton.setBorderPainted(true);
    }

    /**
     * With 250 results and a page size of 100, the buttons are shown and the method returns true;
     * with exactly 100 results they are hidden.
     */
    protected final boolean hasMultiplePages() {
        // the navigation buttons are shown only when the results exceed one page
        final boolean success;
        this.setNavigationVisible(success = this.resultCount > this.pageSize);
        return success;
    }

    protected final void setNavigationVisible(final boolean b) {
        this.firstButton.setVisible(b);
        this.prevButton.setVisible(b);
        this.nextButton.setVisible(b);
        this.lastButton.setVisible(b);
        this.toolBarSeparator.setVisible(b);
    }

    /**
     * Icon URLs are refreshed before super.updateUI, even during construction. After construction,
     * a look-and-feel change reapplies the toolbar layout, help-panel border and button borders,
     * rereads the template and rebuilds the page.
     */
    @Override
    public void updateUI() {
        this.arrowIconPath = app.license.UiResources.getImageUrl("nyil.gif").toString();
        this.questionIconPath = app.license.UiResources.getImageUrl("question.png").toString();
        super.updateUI();
        if (!this.initialized) {
            return;
        }
        this.toolBar.setLayout(this.flowLayout);
        this.getHelpPanel().setBorder(null);
        this.paintButtonBorders();
        this.html = (app.util.AppUtils.isNotEmpty(this.htmlPath) ? app.util.AppUtils.readResourceTextNoCheck((Object) this, "/" + UiResources.getTemplatesRoot() + "/" + this.htmlPath) : "");
        this.reloadPage(false);
    }

    /**
     * Presses key code n through a new AWT Robot, which acts as a real system key event;
     * stopScroll releases it, and a failure to create the Robot is ignored.
     */
    static void scroll(final int n) {
        try {
            new Robot().keyPress(n);
        } catch (AWTException ex) {
        }
    }

    static void stopScroll(final int n) {
        try {
            new Robot().keyRelease(n);
        } catch (AWTException ex) {
        }
    }

    // rebuilds the page in the background
    protected final void reloadPage(final boolean b) {
        // Inside this class the flag is true for page turns and false for plain reloads.
        final DocumentLoader pageLoader = new DocumentLoader(this, b);
        pageLoader.execute();
    }

    public final void reload() {
        this.reloadPage(false);
    }

    private void clearScrollMarkers() {
        this.scrollHelper.getMarkers().clear();
    }

    // after a page change the markers of the previous page are dropped
    final void afterReload() {
        // Only the scroll helper's marker list is cleared; the stored scroll and page history are
        // kept.
        this.clearScrollMarkers();
    }

    // pagination commands from the navigation bar
    final void turnPage(final PageNavigation pageNavigation) {
        // PREVIOUS on page 0 and NEXT on the last page keep the current index, yet every command
        // still triggers a reload.
        int pageIndex = 0;
        switch (pageNavigation) {
            case FIRST:
                pageIndex = 0;
                break;
            case PREVIOUS:
                if (this.pageIndex > 0) {
                    pageIndex = this.pageIndex - 1;
                    break;
                }
                pageIndex = this.pageIndex;
                break;
            case NEXT:
                if (this.pageIndex < this.lastPageIndex()) {
                    pageIndex = this.pageIndex + 1;
                    break;
                }
                pageIndex = this.pageIndex;
                break;
            case LAST:
                pageIndex = this.lastPageIndex();
                break;
            default:
                pageIndex = this.pageIndex;
                break;
        }
        this.pageIndex = pageIndex;
        this.reloadPage(true);
    }

    /**
     * (resultCount - 1) / pageSize is the zero-based index of the last page, e.g. 250 results at
     * 100 per page gives 249 / 100 = 2, so pages 0 to 2; with 0 results it gives 0.
     */
    private int lastPageIndex() {
        return (this.resultCount > 0) ? ((this.resultCount - 1) / this.pageSize) : 0;
    }

    @Override
    public void dispose() {
        // The frame leaves openFrames before the superclass tears it down.
        this.unregisterFrame();
        super.dispose();
    }

    protected final void saveScrollState(final int n) {
        // a negative index only marks that a scroll restore is pending
        if (n < 0) {
            this.restoreScrollPending = true;
        } else {
            // stores the current scroll position and page index
            this.scrollPositions.add(this.scrollPane.getVerticalScrollBar().getValue());
            this.pageHistory.add(this.pageIndex);
        }
    }

    // removes and returns the last stored page index, or 0 if there is none
    protected final int popPageHistory() {
        int intValue = 0;
        if (this.pageHistory != null && !this.pageHistory.isEmpty()) {
            intValue = (int) this.pageHistory.lastElement();
            // An Integer object is passed, so remove(Object) drops an element equal to the value
            // instead of treating it as an index.
            this.pageHistory.remove(Integer.valueOf(intValue));
        }
        return intValue;
    }

    // location for a new frame: cascaded from an open result frame, otherwise centered on the anchor frame
    protected Point computeFrameBounds() {
        Rectangle rectangle = null;
        FrameDesktopPane desktop = AppStart.getSession().getDesktop().getDesktopPane();
        JInternalFrame[] allFrames = desktop.getAllFrames();

        ResultFrame lastResultFrame = null;
        // Takes the first ResultFrame in getAllFrames order whose repositioned flag is false;
        // moved or resized frames are never used as a cascade origin.
        for (final JInternalFrame internalFrame : allFrames) {
            if (internalFrame instanceof ResultFrame && !((ResultFrame) internalFrame).repositioned) {
                lastResultFrame = (ResultFrame) internalFrame;
                break;
            }
        }
        if (lastResultFrame != null) {

            Point location = lastResultFrame.getLocation();

            // Cascade from that frame, e.g. a frame at (40, 30) gives a new rectangle at (59, 49),
            // sized 675 x 350.
            rectangle = new Rectangle((int) (location.getX() + ResultFrame.CASCADE_OFFSET), (int) (location.getY() + ResultFrame.CASCADE_OFFSET), ResultFrame.DEFAULT_WIDTH, ResultFrame.DEFAULT_HEIGHT);
        } else {

            JInternalFrame internalFrame = null;
            // ContentWindow frames center on the content anchor frame, and all other frames center
            // on the result anchor frame.
            if (this instanceof ContentWindow) {
                internalFrame = AppStart.getSession().getContentAnchorFrame();
            } else {
                internalFrame = AppStart.getSession().getResultAnchorFrame();
            }

            if (internalFrame != null) {
                rectangle = AppUtils.centerRect(internalFrame.getBounds(), ResultFrame.DEFAULT_WIDTH, ResultFrame.DEFAULT_HEIGHT);
            } else {
                // With no anchor frame, the rectangle is centered in this frame's maximized
                // bounds.
                rectangle = AppUtils.centerRect(this.getMaximizedBounds(), ResultFrame.DEFAULT_WIDTH, ResultFrame.DEFAULT_HEIGHT);
            }
        }

        Rectangle desktopBounds = desktop.getBounds();

        double x;
        // Keeps the right edge inside the desktop: on a 1000px-wide desktop, x 400 gives 400 + 675
        // >= 1000, so x becomes 325. y is clamped the same way with height 350.
        if (rectangle.getX() + ResultFrame.DEFAULT_WIDTH < desktopBounds.getWidth()) {
            x = rectangle.getX();
        } else {
            x = desktopBounds.getWidth() - ResultFrame.DEFAULT_WIDTH;
        }
        double y;
        if (rectangle.getY() + ResultFrame.DEFAULT_HEIGHT < desktopBounds.getHeight()) {
            y = rectangle.getY();
        } else {
            y = desktopBounds.getHeight() - ResultFrame.DEFAULT_HEIGHT;
        }
        return new Point((int) x, (int) y);
    }

	/**
	 * Returns the anchor frame's bounds, chosen the same way as in computeFrameBounds, or the
	 * maximized bounds when there is no anchor.
	 */
	private Rectangle currentFrameBounds() {
		JInternalFrame titlePageFrame;
		if (this instanceof ContentWindow) {
			titlePageFrame = AppStart.getSession().getContentAnchorFrame();
		} else {
			titlePageFrame = AppStart.getSession().getResultAnchorFrame();
		}
		if (titlePageFrame != null) {
			return titlePageFrame.getBounds();
		}
		return this.getMaximizedBounds();
	}

    /**
     * Empty hook that subclasses can override; it runs after the initial bounds are set and before
     * the view and toolbar exist.
     */
    protected void onInit() {
    }

    /**
     * Every move or resize arrives here. Bounds go to applyBounds with false, the frame leaves
     * openFrames, and it is marked repositioned so it stops serving as a cascade origin.
     */
    @Override
    public void reshape(final int x, final int y, final int width, final int height) {
        super.applyBounds(x, y, width, height, false);
        this.unregisterFrame();
        this.repositioned = true;
    }

    private void unregisterFrame() {
        ResultFrame.openFrames.remove(this);
    }

    private SearchResult getPageState(final int n) {
        return null;
    }

    // shows the given page html
    protected final void loadHtml(final String text) {
        // Blocks until setWaiting(true) has run on the event thread, so the frame is busy before
        // the HTML is replaced.
        ProgressSupport.runOnEdtBlocking(new SetWaitingTask(this));

        // LoadTask is queued after setHtml, so scrolling to the target runs once the new content
        // is in place, and busy is cleared even if scrolling fails.
        this.resultView.setHtml(text);
        SwingUtilities.invokeLater(new LoadTask(this));
    }

    // builds the page html from the template
    protected abstract String buildPageHtml();

    @Override
    public abstract void openLink(final int index);

    @Override
    public void openLinkInMode(final int docId, final int page, final Link link, final OpenMode openMode) {
        this.openLinkWithResult(docId, page, link, openMode, null);
    }

    @Override
    public final void openLinkWithResult(final int docId, final int page, final Link link, final OpenMode openMode, final SearchPattern searchPattern) {
        OpenMode resolve;
        // A fresh document frame is opened and attached when the resolved mode asks for a new
        // window, or when the child is missing, closed, iconified, or its controller has no
        // document. Otherwise the document opens without replacing childFrame. resolve is given
        // the project's open-in-new-window setting.
        if ((resolve = openMode.resolve(AppStart.getSession().getSession().getProject().isOpenInNewWindow())).isNewWindow() || this.childFrame == null || this.childFrame.isClosed() || (this.childFrame.getPageController() != null && this.childFrame.getPageController().getDocument() == null) || this.childFrame.isIcon()) {
            this.childFrame = AppStart.getSession().openDocumentFull(docId, page, link, resolve, searchPattern, null);
            this.attachChildFrame(this.childFrame);
        } else {
            AppStart.getSession().openDocumentFull(docId, page, link, resolve, searchPattern, null);
        }
        // Only for background opens; isBackground is true here, so this frame's task bar entry is
        // set with selected false.
        if (resolve.isBackground()) {
            AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(this, !resolve.isBackground());
        }
    }

    /**
     * Makes the same new-window decision and the same calls as openLinkWithResult.
     */
    private void openChildFrame(final int n, final int n2, final Link link, final OpenMode openMode, final SearchPattern searchPattern, final SearchResult searchResult) {
        OpenMode resolve;
        if ((resolve = openMode.resolve(AppStart.getSession().getSession().getProject().isOpenInNewWindow())).isNewWindow() || this.childFrame == null || this.childFrame.isClosed() || (this.childFrame.getPageController() != null && this.childFrame.getPageController().getDocument() == null) || this.childFrame.isIcon()) {
            this.childFrame = AppStart.getSession().openDocumentFull(n, n2, link, resolve, searchPattern, null);
            this.attachChildFrame(this.childFrame);
        } else {
            AppStart.getSession().openDocumentFull(n, n2, link, resolve, searchPattern, null);
        }
        if (resolve.isBackground()) {
            AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(this, !resolve.isBackground());
        }
    }

	/**
	 * A null frame is ignored, so a failed open leaves the previous child and stacking state as
	 * they were.
	 */
	public final void attachChildFrame(final DocumentFrame childFrame) {
		if (childFrame == null) {
			return;
		}
		this.childFrame = childFrame;
		// The new child cascades from the last child when three things hold: this frame is where
		// the current stack began, earlier children are still recorded, and the frame has not been
		// repositioned. Otherwise a new stack starts from this frame's own location, e.g. with
		// cascading on, a frame at (100, 100) puts the first child at (119, 119) and the next at
		// (138, 138).
		if (this.getLocation().equals(this.lastFrameLocation) && this.framePositions.isEmpty() == false && this.repositioned == false) {
			placeChildFrame((Point) this.framePositions.lastElement());
			this.framePositions.add(this.childFrame.getLocation());
		} else {
			placeChildFrame(this.getLocation());
			
			// initialLocation is replaced only when this frame moved since the last stack;
			// lastFrameLocation then records where the new stack began.
			if (!this.getLocation().equals(this.lastFrameLocation)) {
				this.initialLocation = this.childFrame.getLocation();
			}			
			this.lastFrameLocation = this.getLocation();
			this.framePositions.add(this.childFrame.getLocation());
			this.repositioned = false;
		}
		// Each attach adds its own close listener to the child, and that listener trims the state
		// used here.
		this.childFrame.addInternalFrameListener(new ChildFrameCloseListener(this));
	}

    
    private void placeChildFrame(final Point point) {
    	// With cascading on, the child sits 19px right of and below the point and stretches to the
    	// desktop's bottom-right corner, e.g. a 1200 x 800 desktop and point (119, 119) give
    	// bounds (138, 138, 1062, 662). Otherwise it takes the side bounds from BaseInternalFrame.
    	if(AppStart.getSession().getSession().getProject().isCascadeDocuments()) {
    		Dimension desktopSize = AppStart.getSession().getDesktop().getDesktopPane().getSize();
    		this.childFrame.setBounds(point.x + CASCADE_OFFSET, point.y + CASCADE_OFFSET, desktopSize.width - point.x - CASCADE_OFFSET, desktopSize.height - point.y - CASCADE_OFFSET );
    	} else {
    		this.childFrame.setBounds(BaseInternalFrame.computeSideBounds());
    	}
    }

    public final void updateScrollHelper() {
        this.scrollHelper.refresh();
    }

    /**
     * resultView is null until the constructor creates it, so earlier calls only change
     * visibility.
     */
    @Override
    public void setVisible(final boolean b) {
        super.setVisible(b);
        if (this.resultView != null) {
            this.resultView.grabFocus();
        }
    }

    @Override
    public final void onShown() {
        this.resultView.selectStart();
    }

    @Override
    public final void onHidden() {
        this.resultView.selectAll();
        this.resultView.requestFocus();
    }

    // implementation of LinkActionListener
    @Override
    public boolean isValidRow(final int n) {
        // A row number counts as valid when the document store reports it as accessible.
        return AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(n));
    }

    // provide format of pagesize state as string
    protected static String formatPageSize(final int n) {
        // Inverse of the Mind option: MIND_SIZE prints as the Mind label, and any other size
        // prints as digits, e.g. 250 becomes "250".
        return (n == ResultFrame.MIND_SIZE) ? ResultFrame.MIND_LABEL : Integer.toString(n);
    }
}
