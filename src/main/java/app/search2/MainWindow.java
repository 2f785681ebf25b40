package app.search2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.MutableAttributeSet;
import javax.swing.tree.DefaultMutableTreeNode;

import app.bubble.BubblePopup;
import app.bubble.BubbleStyle;
import app.config.FrameRestoreData;
import app.form.menu.FormTemplateMenu;
import app.license.AppState;
import app.license.UiResources;
import app.loader.YearRange;
import app.search.SearchQuery;
import app.search3.SaveState;
import app.ui2.DecisionSearchWindow;
import app.ui2.DocumentFrame;
import app.ui2.LawSearchFrame;
import app.ui2.SettingsFrame;
import app.update.NoOpUpdateWorker;
import app.update.ServerUpdateTask;
import app.update.UpdateWorker;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import app.view.DocumentPanel;
import base.FontSizeCacheWorker;
import briteNor.UpdateLogDialog;
import enter.AppStart;
import jComponents.FrameDesktopPane;
import jComponents.TaskBar;
import jComponents.ToolTipButton;

/**
 * The program's main window: the menu bar and tool bar on top, the desktop with the content tree
 * and the internal frames in the middle, the task bar listing the open frames below. One instance
 * exists; the constructor keeps it in a static field, so the static members serve callers that
 * hold no reference to the window.
 */
public class MainWindow extends JFrame {

	/** Message shown when the stop timer runs out. */
	static final String STOP_TIMER_MESSAGE = "A munkamenet időkorlátja lejárt.";

	private static final String TITLE = "Jogkódex";
	/** Delay of the resize timer: the layout is saved once resizing pauses for this long. */
	private static final int RESIZE_DELAY = 500;

	private static MainWindow instance;

	/** Set when an exit was asked for while it could not run yet; ExitCheckRunnable retries. */
	static boolean exitPending;
	/** Update log, filled by LogListener. */
	static UpdateLogDialog logPanel;
	/** Case search windows opened by ConnectTask. */
	static List searchWindows = new ArrayList();
	/** Recent document windows open on the desktop. */
	private static List openWindows = new ArrayList();
	/** Frames that showed when hideAllFrames hid them. */
	private final List<JInternalFrame> hiddenFrames = new ArrayList<>();

	private static FrameDesktopPane desktopPane;
	private static TaskBar taskBar;
	private static ContentTreeFrame contentTree;
	private static WelcomeFrame startPage;
	private static BubblePopup bubble;
	private static FormTemplateMenu formMenu;

	/** Style runs and attributes copied by a compare view, pasted by another. */
	private TreeMap copiedStyleRuns;
	private MutableAttributeSet copiedAttributes;

	ToolBarView toolBar;
	JMenuBar extraToolPanel;
	ToolTipButton monitoringButton;
	HeaderPanel headerPanel;
	WindowLayout windowLayout;
	Timer resizeTimer;
	Timer stopTimer;
	app.search.Refresher refresher;

	private DocumentAction findAction = new DocumentAction(this, DocumentAction.FIND);
	private DocumentAction selectAllAction = new DocumentAction(this, DocumentAction.SELECT_ALL);
	private DocumentAction deselectAction = new DocumentAction(this, DocumentAction.DESELECT);
	private DocumentAction saveAction = new DocumentAction(this, DocumentAction.SAVE);
	private DocumentAction printAction = new DocumentAction(this, DocumentAction.PRINT);
	private BackAction backAction = new BackAction(this);
	private ForwardAction forwardAction = new ForwardAction(this);
	private app.ui2.CaseRegistry caseRegistry;

	private JPanel desktopArea = new JPanel(new BorderLayout());
	private JMenu frameMenu;
	private List controls = new ArrayList();
	private int runningTasks;
	private boolean modifierDown;
	private boolean debugBubble;
	private boolean editable = true;

	public MainWindow() {
		super(TITLE);
		instance = this;
		UiResources.setMainWindow(this);
		// The fonts' glyph widths, which the document layout measures with, are taken (or read
		// from their cache) before any page is laid out.
		AppStart.getSession().setLoadTask(new FontSizeCacheWorker());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		windowLayout = new WindowLayout(this);

		desktopPane = new FrameDesktopPane();
		desktopArea.add(desktopPane, BorderLayout.CENTER);
		taskBar = new TaskBar();

		createMenuBar();
		createToolBar();
		getContentPane().setLayout(new BorderLayout());
		headerPanel = new HeaderPanel(toolBar);
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		getContentPane().add(desktopArea, BorderLayout.CENTER);
		taskBar.dockInto(AppStart.getSession().getSession().getProject().getTabPlacement(), desktopPane, desktopArea);

		bubble = new BubblePopup(BubbleStyle.NORMAL);
		bubble.setVisible(false);
		getLayeredPane().add(bubble, JLayeredPane.POPUP_LAYER);

		// The "tree hidden" setting decides whether the content tree starts collapsed.
		contentTree = new ContentTreeFrame(AppStart.getSession().getLibraryTree(), AppStart.getSession().getSession().getProject().isContentTreeHidden());
		desktopPane.add(contentTree);
		contentTree.setVisible(true);
		// The tree's product, favourite, saved search and history nodes are filled on the event thread.
		contentTree.createContentTreeLater();

		logPanel = new UpdateLogDialog();
		logPanel.setVisible(false);
		desktopPane.add(logPanel);

		resizeTimer = new Timer(RESIZE_DELAY, new LocationSaveListener(this));
		resizeTimer.setRepeats(false);
		stopTimer = new SessionTimeoutTimer(this, "session", 3600000, 1000);
		stopTimer.start();
		// Only in server mode (the "server" and "remoteserver" switches) does the window serve the
		// clients of the local network on the server port.
		if (AppConfig.flagG) {
			new ConnectThread(this).start();
		}
		// The update worker that Súgó › Frissítési napló asks for a pass: the server updates its
		// database, any other start runs no update. Its messages fill the log.
		UpdateWorker worker = AppConfig.flagG ? new ServerUpdateTask() : new NoOpUpdateWorker();
		worker.addListener(new LogListener(this));
		worker.start();
		AppState.setResourceManager(worker);

		addComponentListener(new MainResizeListener(this));
		addWindowListener(new WindowClosingListener(this));
		addWindowListener(new WindowFocusListener(this));
		addWindowFocusListener(new WindowLostFocusListener(this));
		bindKeys();
	}

	private void createMenuBar() {
		extraToolPanel = new JMenuBar();

		JMenu fileMenu = new JMenu("Fájl");
		addItem(fileMenu, "Kezdőlap", new ShowStartPageListener(this));
		addItem(fileMenu, "Előzmények", new ShowHistoryListener(this));
		addItem(fileMenu, "Legutóbbi dokumentumok", new OpenWindowListener(this, OpenWindowListener.RECENT_DOCUMENTS));
		addItem(fileMenu, "Offline dokumentumok", new OpenWindowListener(this, OpenWindowListener.OFFLINE_DOCUMENTS));
		addItem(fileMenu, "Iratminta megnyitása fájlból...", new OpenWindowListener(this, OpenWindowListener.OPEN_FILE));
		fileMenu.addSeparator();
		addItem(fileMenu, "Dokumentum inaktiválása", new DeactivateDocumentAction(this));
		addItem(fileMenu, "Dokumentum aktiválása", new ActivateDocumentAction(this));
		fileMenu.addSeparator();
		addItem(fileMenu, "Ügyféladatok", new ClientDataListener(this));
		// The password is the online account's, so it is changed only in the online start; so is
		// the switch between online and offline use (MainSession.isBusy asks and switches).
		if (AppConfig.flagE) {
			addItem(fileMenu, "Jelszó megváltoztatása", new OpenWindowListener(this, OpenWindowListener.CHANGE_PASSWORD));
			addItem(fileMenu, "Online / offline használat", e -> AppStart.getSession().isBusy());
		}
		addItem(fileMenu, "Beállítások", new OpenWindowListener(this, OpenWindowListener.SETTINGS));
		addItem(fileMenu, "Offline beállítások", new OpenWindowListener(this, OpenWindowListener.OFFLINE_SETTINGS));
		fileMenu.addSeparator();
		addItem(fileMenu, "Kilépés", new ReloadAction(this));
		addItem(fileMenu, "Kilépés kérdés nélkül", new CloseAction(this));
		extraToolPanel.add(fileMenu);

		JMenu searchMenu = new JMenu("Keresés");
		addItem(searchMenu, "Összkereső", new OpenWindowListener(this, OpenWindowListener.ENTRY_DIALOG));
		addItem(searchMenu, "Szöveges keresés", new OpenWindowListener(this, OpenWindowListener.FULLTEXT_SEARCH));
		addItem(searchMenu, "Keresőablak", new OpenWindowListener(this, OpenWindowListener.SEARCH));
		addItem(searchMenu, "Összetett keresés", new OpenWindowListener(this, OpenWindowListener.ADVANCED_SEARCH));
		addItem(searchMenu, "Jogszabálykereső", new OpenWindowListener(this, OpenWindowListener.LAW_SEARCH));
		addItem(searchMenu, "Határozatkereső", new OpenWindowListener(this, OpenWindowListener.DECISION_SEARCH));
		searchMenu.addSeparator();
		addItem(searchMenu, "Változásfigyelés", new OpenWindowListener(this, OpenWindowListener.CHANGE_MONITOR));
		extraToolPanel.add(searchMenu);

		JMenu documentMenu = new JMenu("Dokumentumok");
		addItem(documentMenu, "Tartalomjegyzék", new OpenWindowListener(this, OpenWindowListener.CONTENT_TREE));
		addItem(documentMenu, "Mentett iratminták", new OpenWindowListener(this, OpenWindowListener.SAVED_FORMS));
		addItem(documentMenu, "Jegyzetek", new OpenDialogListener(this));
		addItem(documentMenu, "Előző oldal", new PrevPageListener(this));
		addItem(documentMenu, "Következő oldal", new DocumentNextPageListener(this));
		addItem(documentMenu, "Lista frissítése", new RefreshTableListener(this));
		addItem(documentMenu, "Mezők törlése", new ClearListener(this));
		extraToolPanel.add(documentMenu);

		JMenu viewMenu = new JMenu("Nézet");
		addItem(viewMenu, "Kódex megjelenés", new LafKodexListener(this));
		addItem(viewMenu, "Lapos megjelenés", new LafFlatListener(this));
		addItem(viewMenu, "Sötét lapos megjelenés", new LafDarkFlatListener(this));
		viewMenu.addSeparator();
		addItem(viewMenu, "Frissítés", new MenuRefreshListener(this));
		addItem(viewMenu, "Újrarajzolás", new RedrawListener(this));
		addItem(viewMenu, "Panel frissítése", new PanelRefreshListener(this));
		addItem(viewMenu, "Alaphelyzet", new MainWindowResetListener(this));
		addItem(viewMenu, "Kis méretre", new MinimizeListener(this));
		addItem(viewMenu, "Ablakhely mentése", new LocationSaveListener(this));
		extraToolPanel.add(viewMenu);

		frameMenu = new JMenu("Ablak");
		addItem(frameMenu, "Vezérlők tiltása", new DisableAction(this));
		addItem(frameMenu, "Vezérlők engedélyezése", new EnableAction(this));
		addItem(frameMenu, "Párbeszéd megnyitása", new DialogOpenListener(this));
		addItem(frameMenu, "Párbeszéd bezárása", new DialogCloseMenuListener(this));
		addItem(frameMenu, "Munkamenet-időzítő leállítása", new StopTimerListener(this));
		addItem(frameMenu, "Összes ablak bezárása", new OpenWindowListener(this, OpenWindowListener.CLOSE_ALL));
		extraToolPanel.add(frameMenu);

		JMenu helpMenu = new JMenu("Súgó");
		addItem(helpMenu, "Súgó", new HelpListener(this));
		addItem(helpMenu, "Rendszerinformáció", new OpenWindowListener(this, OpenWindowListener.SYSTEM_INFORMATION));
		addItem(helpMenu, "Frissítési napló", new OpenWindowListener(this, OpenWindowListener.UPDATE_LOG));
		addItem(helpMenu, "Sebesség teszt", new SpeedTestListener());
		extraToolPanel.add(helpMenu);

		setJMenuBar(extraToolPanel);
		formMenu = new FormTemplateMenu(this, desktopPane);
		formMenu.attachMenu();
	}

	private static JMenuItem addItem(JMenu menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	private void createToolBar() {
		toolBar = new ToolBarView(this);
		toolBar.setFloatable(false);
		addTool("Vissza", backAction);
		addTool("Előre", forwardAction);
		addTool("Kezdőlap", new ShowStartPageListener(this));
		addTool("Összkereső", new OpenWindowListener(this, OpenWindowListener.ENTRY_DIALOG));
		addTool("Előzmények", new ShowHistoryListener(this));
		addTool("Esetkereső", new StartAction(this));
		addTool("Esetkeresők bezárása", new StopAction(this));
		monitoringButton = addTool("Változásfigyelés", new OpenWindowListener(this, OpenWindowListener.CHANGE_MONITOR));
		addTool("Frissítés", new ToolbarRefreshListener(this));
	}

	private ToolTipButton addTool(String text, ActionListener listener) {
		ToolTipButton button = new ToolTipButton(text);
		button.setFocusable(false);
		button.addActionListener(listener);
		button.addActionListener(new ModifierKeyListener(this));
		toolBar.add(button);
		controls.add(button);
		return button;
	}

	private void bindKeys() {
		JComponent root = getRootPane();
		bindKey(root, "back", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK), backAction);
		bindKey(root, "forward", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK), forwardAction);
	}

	private static void bindKey(JComponent root, String name, KeyStroke key, AbstractAction action) {
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
		root.getActionMap().put(name, action);
	}

	// ------------------------------------------------------------------ the desktop

	public static MainWindow getInstance() {
		return instance;
	}

	public final void closeFrames(jComponents.CloseMode mode) {
		desktopPane.closeFrames(mode);
	}

	public final void closeFramesExcept(jComponents.CloseMode mode, JInternalFrame frame) {
		desktopPane.closeFramesExcept(mode, frame);
	}

	/** Places the frames given beside the content tree, after it was opened or collapsed. */
	public final void arrangeFrames(List frames) {
		if (frames != null) {
			desktopPane.arrangeFramesBeside(frames);
		}
	}

	/** Lays the desktop out again after the content tree changed its width. */
	public final void relayout() {
		arrangeFrames(FrameDesktopPane.getFramesAdjacentToPanel());
		updateLayout();
	}

	/** The open frames of the node's documents, by document. */
	public final java.util.Map getKeyMap(DefaultMutableTreeNode node) {
		return desktopPane.mapFramesByNode(node);
	}

	/** The open frames of saved searches. */
	public final List getItems() {
		return desktopPane.getSavedSearchFrames();
	}

	public static FrameDesktopPane getDesktopPane() {
		return desktopPane;
	}

	/** The free area of the desktop beside the content tree, where a new frame is placed. */
	public static Rectangle getDesktopBounds() {
		return BaseInternalFrame.computeSideBounds();
	}

	/** The height of the desktop's top covered by the task bar when it is docked there. */
	public final int getTopHeight() {
		return taskBar.getParent() == desktopPane && taskBar.getY() == 0 ? taskBar.getHeight() : 0;
	}

	/** The height of the desktop's bottom covered by the task bar when it is docked there. */
	public final int getBottomHeight() {
		return taskBar.getParent() == desktopPane && taskBar.getY() > 0 ? taskBar.getHeight() : 0;
	}

	public static JInternalFrame getActiveFrame() {
		return desktopPane.getSelectedFrame();
	}

	public final JInternalFrame getCurrentFrame() {
		return desktopPane.getSelectedFrame();
	}

	public final DocumentPanel getCurrentPanel() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		return frame != null ? frame.getPageController() : null;
	}

	/** Adds the frame to the desktop unless it is there already, sizes a frame without a size to its preferred size, shows and selects it. */
	static void showFrame(JInternalFrame frame) {
		if (frame.getParent() == null) {
			desktopPane.add(frame);
		}
		if (frame.getHeight() == 0) {
			frame.setSize(frame.getPreferredSize());
		}
		frame.setVisible(true);
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			AppUtils.logException(e);
		}
		frame.toFront();
	}

	/** Finds the frame of the given name on the desktop. */
	public static JInternalFrame findFrame(String name) {
		for (JInternalFrame frame : desktopPane.getAllFrames()) {
			if (name.equals(frame.getName())) {
				return frame;
			}
		}
		return null;
	}

	public static List getOpenWindows() {
		return openWindows;
	}

	public final void hideAllFrames() {
		hiddenFrames.clear();
		for (JInternalFrame frame : desktopPane.getAllFrames()) {
			if (frame.isVisible()) {
				hiddenFrames.add(frame);
			}
			frame.setVisible(false);
		}
	}

	public final void refreshFrames() {
		for (JInternalFrame frame : hiddenFrames) {
			if (frame != contentTree) {
				frame.setVisible(true);
			}
		}
		desktopPane.revalidate();
		desktopPane.repaint();
	}

	/**
	 * Reloads the desktop: lists reload, documents repaint, search windows close
	 * (FrameDesktopPane.disposeAllFrames).
	 */
	public final void closeAllWindows() {
		desktopPane.disposeAllFrames();
	}

	/** Closes the advanced search window given. */
	public static void closeFrame(AdvancedSearchWindow window) {
		window.dispose();
		taskBar.removeFrameButton(window);
	}

	public static void restoreWindow(CaseSearchWindow window) {
		window.setMaximum(false);
	}

	public static void maximizeWindow(CaseSearchWindow window) {
		window.setMaximum(true);
	}

	// ------------------------------------------------------------------ the task bar

	public static TaskBar getTaskBar() {
		return taskBar;
	}

	public static void refreshWindows() {
		taskBar.relayout();
		refreshState();
	}

	// ------------------------------------------------------------------ the content tree

	public static ContentTreeFrame getContentTree() {
		return contentTree;
	}

	/** Opens (true) or collapses (false) the content tree. */
	public static void setTreeOpen(boolean open) {
		// setCollapsed switches the tree over when its state equals the argument, that is when
		// the tree's openness differs from the one asked for.
		contentTree.setCollapsed(open);
	}

	public final void showLibraryPanel() {
		showFrame(contentTree);
		setTreeOpen(true);
	}

	/** Shows the node's content in a content window. */
	public static void showNode(DefaultMutableTreeNode node) {
		for (JInternalFrame frame : desktopPane.getAllFrames()) {
			if (frame instanceof ContentFrame && ((ContentFrame) frame).getCurrentNode() == node) {
				showFrame(frame);
				return;
			}
		}
		openNode(node);
	}

	public static void openNode(DefaultMutableTreeNode node) {
		showFrame(new ContentWindow(node));
	}

	public final void openNodeView(DefaultMutableTreeNode node, String filter) {
		openNode(node);
	}

	/** Opens the favorites (true) or the history folder of the library. */
	public final void openFolderView(boolean favorites, String filter) {
		app.database.FavoritesTree tree = AppStart.getSession().getLibraryTree();
		openNode(favorites ? tree.getFavoritesNode() : tree.getHistoryNode());
	}

	public static void refreshFavorites() {
		AppStart.getSession().getLibraryTree().reloadFavorites();
		if (startPage != null && startPage.isFavoritesSelected()) {
			startPage.loadFavoritesTab();
		}
	}

	public final void refreshHistory() {
		if (startPage != null && startPage.isHistorySelected()) {
			startPage.loadHistoryTab();
		}
	}

	public final void refreshAfterMove() {
		contentTree.refreshTree();
		refreshFavorites();
	}

	/** Docks the task bar: 1 south, 2 south resizing the desktop, 3 west, 4 east. */
	public final void setTabPlacement(int placement) {
		taskBar.dockInto(placement, desktopPane, desktopArea);
		updateLayout();
	}

	/** The case types and rules of the decision search, read once. */
	public final app.ui2.CaseRegistry getCaseRegistry() {
		if (caseRegistry == null) {
			caseRegistry = new app.ui2.CaseRegistry();
		}
		return caseRegistry;
	}

	public final void refreshCatalog() {
		contentTree.refreshTree();
	}

	public static javax.swing.JToolBar mainToolBar() {
		return instance.toolBar;
	}

	/** Searches the filter text in the product of the node given. */
	public final void search(DefaultMutableTreeNode node, String filter) {
		SearchQuery query = createQuery(filter);
		query.setTreeSearchProd(Integer.valueOf(app.database.FavoritesTree.getProductId(node)));
		openSearch(query);
	}

	/** Searches the filter text in the favorites (true) or in the history. */
	public final void search(boolean favorites, String filter) {
		SearchQuery query = createQuery(filter);
		app.database.FavoritesTree tree = AppStart.getSession().getLibraryTree();
		java.util.Set ids = favorites ? query.initFavorites() : query.initHistory();
		java.util.Enumeration nodes = (favorites ? tree.getFavoritesNode() : tree.getHistoryNode()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object item = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (item instanceof base.DocumentRecord) {
				ids.add(Integer.valueOf(((base.DocumentRecord) item).getDocumentKey()));
			}
		}
		openSearch(query);
	}

	private static SearchQuery createQuery(String filter) {
		SearchQuery query = new SearchQuery();
		query.setExpression(new app.search.SearchExpression(filter, app.search.SearchMode.ALL_WORDS, false, false, true, true));
		return query;
	}

	/** Shows the combined search window (the entry dialog), opening it when it is not open. */
	public final void showSearch() {
		JInternalFrame frame = findFrame("osszkereso");
		showFrame(frame != null ? frame : new EntryDialog());
	}

	/** Switches from a case search window to the precedent (limited) case search. */
	public final void enableRelated() {
		showCaseSearch(true);
	}

	/** Switches from a case search window to the decision case search. */
	public final void disableRelated() {
		showCaseSearch(false);
	}

	/** Shows the open case search window of the mode given, or builds one through ConnectTask. */
	final void showCaseSearch(boolean limited) {
		for (Object window : searchWindows) {
			CaseSearchWindow caseWindow = (CaseSearchWindow) window;
			if (!caseWindow.isClosed() && caseWindow.isLimitedMode() == limited) {
				showFrame(caseWindow);
				return;
			}
		}
		int count = searchWindows.size();
		new ConnectTask(this, limited).run();
		if (searchWindows.size() > count) {
			showFrame((CaseSearchWindow) searchWindows.get(count));
		}
	}

	// ------------------------------------------------------------------ start page and pages

	/** The start page, created on the desktop on first use. */
	public static WelcomeFrame getStartPage() {
		if (startPage == null) {
			startPage = new WelcomeFrame();
			desktopPane.add(startPage);
			startPage.fitToSidePanel();
		}
		return startPage;
	}

	public final void showStartPage() {
		showFrame(getStartPage());
		refreshState();
	}

	public final void showTabPage() {
		showStartPage();
		startPage.refreshSelected(true);
	}

	public final void showHistory() {
		showStartPage();
		startPage.selectTab(startPage.tabLabels[2]);
	}

	public final void openHistoryPage(boolean inWeb) {
		if (inWeb) {
			openInBrowser(null, null, null, false, "history");
		} else {
			showHistory();
		}
	}

	public final void openFavoritesPage(boolean inWeb) {
		if (inWeb) {
			openInBrowser(null, null, null, false, "favorites");
		} else {
			showStartPage();
			startPage.selectTab(startPage.tabLabels[3]);
		}
	}

	public final void showFormsPage() {
		showFrame(new SavedFormsFrame());
	}

	public final void showOnlinePage() {
		AppUtils.openUrl(AppConfig.getHomeUrl());
	}

	/** Shows the desktop: the start page in front of the content tree. */
	public static void showDesktop() {
		instance.showStartPage();
	}

	/** Opens the law collection: the content tree, opened. */
	public static void openLawCollection() {
		showFrame(contentTree);
		setTreeOpen(true);
	}

	public static void showSyncWarning() {
		AppUtils.showInfoMessage(instance, "Az offline adatbázis nem egyezik a kiadványaival.\nKérjük, szinkronizálja az offline adatbázist!");
	}

	public static void showHelp(MainWindow window) {
		AppUtils.openUrl(AppConfig.getHelpGuideUrl());
	}

	// ------------------------------------------------------------------ opening windows

	public static void openSearch(SearchQuery query) {
		showFrame(new TitleTextSearchFrame(query));
	}

	public static void openSearch(SearchQuery query, String criteria, String count, BlockKind kind, boolean clonedAndReset) {
		showFrame(new TitleTextSearchFrame(query, criteria, count, kind, clonedAndReset));
	}

	public final void search(SearchQuery query) {
		openSearch(query);
	}

	public final void searchParagraphs(SearchQuery query, String criteria, String count, BlockKind kind) {
		openSearch(query, criteria, count, kind, false);
	}

	public final void openSaveState(SaveState state) {
		showFrame(new TitleTextSearchFrame(state));
	}

	public final void openSavedSearch(SaveState state) {
		if (state.isListMode()) {
			DocumentListFrame.openFromSnapshot(state);
		} else {
			openSaveState(state);
		}
	}

	public final void openChangeMonitor(int documentId, boolean newWindow) {
		showFrame(new ChangeMonitorFrame());
	}

	/** Lets the user choose a saved form file and opens it. */
	public final void openFormChooser() {
		openFile();
	}

	/** Opens the reopened frames of the last session. */
	public static void openDocuments(List<FrameRestoreData> frames) {
		for (FrameRestoreData data : frames) {
			if (data != null) {
				data.restore();
			}
		}
	}

	public final DocumentFrame openDocument(Integer documentId, Integer page, YearRange[] states, boolean newWindow, String source) {
		return AppStart.getSession().openDocumentWithOptions(documentId.intValue(), page != null ? page.intValue() : 0, states, false, null,
				newWindow ? OpenMode.NEW_WINDOW : OpenMode.NORMAL, null, null);
	}

	/** Opens the document (or, with no document, the given page) in the web browser. */
	public final void openInBrowser(Integer documentId, Integer page, YearRange[] states, boolean test, String target) {
		StringBuilder url = new StringBuilder(AppConfig.getDocsBaseUrl());
		if (documentId != null) {
			url.append(documentId);
			if (page != null && page.intValue() > 0) {
				url.append('#').append(page);
			}
		} else if (target != null) {
			url.append(target);
		}
		AppUtils.openUrl(url.toString());
	}

	public final void openWebDocument(int documentId, boolean test) {
		openInBrowser(Integer.valueOf(documentId), null, null, test, null);
	}

	/** Asks before opening a URL ("URL:" prefixed target) or document in the web browser. */
	public final void openUrlWithWarning(int documentId, Integer page, YearRange[] states, boolean test, String target, String title, String message) {
		if (AppUtils.confirmWith(this, message, title, javax.swing.JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.OK_OPTION) {
			return;
		}
		if (target != null && target.startsWith("URL:")) {
			AppUtils.openUrl(target.substring(4));
		} else {
			openInBrowser(documentId >= 0 ? Integer.valueOf(documentId) : null, page, states, test, target);
		}
	}

	/** Opens the saved (compressed) form file at the path given for filling in, as Formanyomtatvány kitöltés does. */
	public final void openForm(String path) {
		try {
			app.form.editor.FormFrame form = new app.form.editor.FormFrame(new java.io.File(path));
			desktopPane.add(form);
			form.setVisible(true);
		} catch (Exception e) {
			AppUtils.logException(e);
			AppUtils.showInfoMessage(this, "A formanyomtatvány megnyitása sikertelen!\nA hiba oka: " + e.getMessage());
		}
	}

	/** Shows the EU terminology node selected in the library tree. */
	public final void showEuDictionary() {
		openNode(AppStart.getSession().getLibraryTree().getSelectedNode());
	}

	public final void showCompanyInfo() {
		new app.form.editor.CompanyInfo(this, desktopPane).setVisible(true);
	}

	public final void showConnectionDialog() {
		app.form.values.ClientDataDialog.openDialog();
	}

	public final void runWindowSearch() {
		showFrame(new TitleTextSearchFrame());
	}

	public static void closeResults() {
		for (JInternalFrame frame : desktopPane.getAllFrames()) {
			if (frame instanceof ResultFrame) {
				frame.dispose();
			}
		}
	}

	public static void resetFrame(TitleTextSearchFrame frame) {
		frame.clearSearch();
	}

	/** Opens the window named by one of OpenWindowListener's codes. */
	final void openWindow(int window) {
		switch (window) {
		case OpenWindowListener.SEARCH:
			showFrame(new TitleTextSearchFrame());
			break;
		case OpenWindowListener.ENTRY_DIALOG:
			showSearch();
			break;
		case OpenWindowListener.FULLTEXT_SEARCH:
			JInternalFrame search = findFrame("fulltextsearch");
			showFrame(search != null ? search : new SearchFrame());
			break;
		case OpenWindowListener.ADVANCED_SEARCH:
			showFrame(new AdvancedSearchWindow((Integer) null));
			break;
		case OpenWindowListener.LAW_SEARCH:
			showFrame(new LawSearchFrame());
			break;
		case OpenWindowListener.DECISION_SEARCH:
			showFrame(new DecisionSearchWindow());
			break;
		case OpenWindowListener.CONTENT_TREE:
			showLibraryPanel();
			break;
		case OpenWindowListener.CHANGE_MONITOR:
			showFrame(new ChangeMonitorFrame());
			break;
		case OpenWindowListener.RECENT_DOCUMENTS:
			showFrame(new RecentDocumentsWindow());
			break;
		case OpenWindowListener.OFFLINE_DOCUMENTS:
			showFrame(new OfflineDocumentsWindow());
			break;
		case OpenWindowListener.SYSTEM_INFORMATION:
			showFrame(new SystemInformationWindow());
			break;
		case OpenWindowListener.SETTINGS:
			JInternalFrame settings = findFrame("NezetForm");
			showFrame(settings != null ? settings : new SettingsFrame());
			break;
		case OpenWindowListener.OFFLINE_SETTINGS:
			showFrame(new FileUtils());
			break;
		case OpenWindowListener.SAVED_FORMS:
			showFrame(new SavedFormsFrame());
			break;
		case OpenWindowListener.UPDATE_LOG:
			showFrame(logPanel);
			break;
		case OpenWindowListener.CLOSE_ALL:
			closeFrames(jComponents.CloseMode.ONCE);
			break;
		case OpenWindowListener.OPEN_FILE:
			openFile();
			break;
		case OpenWindowListener.CHANGE_PASSWORD:
			showFrame(new app.ui2.ChangePasswordFrame());
			break;
		}
	}

	/** Asks for a saved form file and opens it. */
	private void openFile() {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
			openForm(chooser.getSelectedFile().getPath());
		}
	}

	// ------------------------------------------------------------------ document commands

	public final DocumentAction getFindAction() {
		return findAction;
	}

	public final DocumentAction getSelectAllAction() {
		return selectAllAction;
	}

	public final DocumentAction getDeselectAction() {
		return deselectAction;
	}

	public final DocumentAction getSaveAction() {
		return saveAction;
	}

	public final DocumentAction getPrintAction() {
		return printAction;
	}

	public final BackAction getBackAction() {
		return backAction;
	}

	public final ForwardAction getForwardAction() {
		return forwardAction;
	}

	/** Runs one of DocumentAction's commands on the active document frame, if there is one. */
	final void performDocumentAction(int command) {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame == null) {
			return;
		}
		switch (command) {
		case DocumentAction.FIND:
			frame.focusSearchPanel();
			break;
		case DocumentAction.SELECT_ALL:
			frame.getPageController().selectAll();
			break;
		case DocumentAction.DESELECT:
			frame.getPageController().setSelecting(true);
			break;
		case DocumentAction.SAVE:
			frame.saveDocument();
			break;
		case DocumentAction.PRINT:
			frame.onPrint();
			break;
		}
	}

	/** The base view (or tab) switch of the active document frame, its "Alapnézet" menu item. */
	public static void syncCatalog() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame != null) {
			frame.toggleFavorites();
		}
	}

	/** The compare switch of the active document frame, its "Összehasonlítás" menu item. */
	public static void syncSelect() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame != null) {
			frame.toggleCompare((YearRange) null);
		}
	}

	/** Sets the "select on one left click" box of every document frame to the value given. */
	public static void setHintsVisible(boolean visible) {
		for (Object frame : AppStart.getSession().getDocumentFrames()) {
			((DocumentFrame) frame).setLeftClickSelected(visible);
		}
	}

	// ------------------------------------------------------------------ the bubble

	public final BubblePopup getBubblePopup() {
		return bubble;
	}

	public final void showBubble(MouseEvent e, String title, String subTitle, Cursor cursor) {
		showBubble(e, title, subTitle, cursor, true);
	}

	public final void showBubble(MouseEvent e, String title, String subTitle, Cursor cursor, boolean timerEnabled) {
		bubble.setSize(getLayeredPane().getSize());
		bubble.show(e, title, subTitle, title, subTitle, null, null, null, cursor, timerEnabled, false, false, false);
	}

	public final void showBubble(MouseEvent e, String title, String subTitle, Cursor cursor, boolean timerEnabled, DefaultMutableTreeNode node) {
		bubble.setSize(getLayeredPane().getSize());
		bubble.showWithNode(e, title, subTitle, title, subTitle, null, null, null, cursor, timerEnabled, true, false, false, node);
	}

	public final void moveBubble(MouseEvent e) {
		bubble.position(e);
	}

	/** Hides the bubble; a bubble in use (the mouse over it) stays unless forced. */
	public final void hideBubble(boolean force) {
		if (bubble.isShown() && (force || !debugBubble)) {
			bubble.close();
		}
	}

	public final void toggleDebugBubble() {
		debugBubble = !debugBubble;
	}

	// ------------------------------------------------------------------ history navigation

	public final void goBack() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame != null) {
			frame.navigateBack();
		}
	}

	public final void goForward() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame != null) {
			frame.navigateForward();
		}
	}

	public static void previousPage(MainWindow window) {
		window.goBack();
	}

	public static void nextPage(MainWindow window) {
		window.goForward();
	}

	// ------------------------------------------------------------------ state and layout

	public final void setControlsEnabled(boolean enabled) {
		for (Object control : controls) {
			((Component) control).setEnabled(enabled);
		}
		extraToolPanel.setEnabled(enabled);
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
		setControlsEnabled(editable);
	}

	public final void showMainControls() {
		toolBar.setVisible(true);
		extraToolPanel.setVisible(true);
		headerPanel.refresh();
		for (JInternalFrame frame : hiddenFrames) {
			frame.setVisible(true);
		}
		hiddenFrames.clear();
		setEditable(true);
		updateLayout();
	}

	public final void setModifierDown(boolean modifierDown) {
		this.modifierDown = modifierDown;
	}

	public final void toggle(boolean visible) {
		toolBar.setVisible(visible ? !toolBar.isVisible() : false);
		updateLayout();
	}

	public final void setDetailVisible(boolean visible) {
		taskBar.setVisible(visible);
		updateLayout();
	}

	final void taskStarted(ConnectTask task) {
		runningTasks++;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	final void taskFinished(ConnectTask task) {
		if (--runningTasks <= 0) {
			runningTasks = 0;
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/** Opens the decision case search window. */
	public final void start() {
		showCaseSearch(false);
	}

	/** Closes the case search windows. */
	public final void stop() {
		for (Object window : searchWindows) {
			((CaseSearchWindow) window).dispose();
		}
		searchWindows.clear();
	}

	/** Runs the update check; when it allows, the settings are saved and the windows closed. */
	public final void startUpdate() {
		new Thread(new ShutdownCheck(this)).start();
	}

	public static void onUpdateFinished() {
		SwingUtilities.invokeLater(new UpdatePromptRunnable(instance));
	}

	public final void onMonitoringChanged() {
		SwingUtilities.invokeLater(new MonitoringRefresh(this, true));
	}

	/** Shows the change-monitoring alert icon on the toolbar when alert is true, else clears it. */
	public final void setMonitoringAlert(boolean alert) {
		SwingUtilities.invokeLater(new MonitoringRefresh(this, alert));
	}

	public final void layoutChildren() {
		// The content tree runs down the desktop's left side, whatever the desktop's height.
		if (contentTree.getX() == 0 && !contentTree.isIcon() && !contentTree.isMaximum()) {
			contentTree.setBounds(0, 0, contentTree.getPreferredWidth(), desktopPane.getHeight());
		}
		// The frames in maximized state fill the area beside the tree again, and the law document
		// or the start page stays inside a smaller desktop.
		desktopPane.resizeSelectedFrame();
		taskBar.relayout();
		desktopArea.revalidate();
	}

	public final void updateLayout() {
		getContentPane().validate();
		layoutChildren();
	}

	public static void refreshLayout() {
		instance.updateLayout();
	}

	public static void refreshLayouts() {
		for (JInternalFrame frame : desktopPane.getAllFrames()) {
			frame.revalidate();
		}
		refreshLayout();
	}

	public static void refresh() {
		refreshLayouts();
		desktopPane.repaint();
	}

	public final void refreshAll() {
		SwingUtilities.updateComponentTreeUI(this);
		refresh();
	}

	public static void refreshTable(MainWindow window) {
		JInternalFrame frame = desktopPane.getSelectedFrame();
		if (frame instanceof ResultFrame) {
			((ResultFrame) frame).reload();
		}
	}

	/** Reloads the start page's list tab (history, favorites or most viewed) when one is shown. */
	public static void refreshState() {
		if (startPage != null) {
			if (startPage.isHistorySelected()) {
				startPage.loadHistoryTab();
			} else if (startPage.isFavoritesSelected()) {
				startPage.loadFavoritesTab();
			} else if (startPage.isFrequentSelected()) {
				startPage.loadFrequentTab();
			}
		}
	}

	public final void redraw() {
		repaint();
		desktopPane.repaint();
	}

	public final void reset() {
		closeAllWindows();
		showStartPage();
	}

	public static void clearFields(MainWindow window) {
		if (startPage != null) {
			startPage.clearSearch();
		}
	}

	public final void saveLocation() {
		windowLayout.saveBounds();
	}

	/** Saves the favourites, the history and the saved searches of the library tree. */
	public static void saveSettings() {
		AppStart.getSession().getLibraryTree().syncAll();
	}

	/**
	 * Switches the look and feel: the choice is kept in the settings, then UiResources installs
	 * it and restyles every open window, calling uiRefreshed at the end.
	 */
	final void applyLookAndFeel(String lookAndFeelClass) {
		app.config.ViewSettings project = AppStart.getSession().getSession().getProject();
		project.setLookAndFeelClass(lookAndFeelClass);
		AppStart.getSession().getSession().setProject(project, true);
		UiResources.refreshLook(lookAndFeelClass);
	}

	/** Called by UiResources once every component took the new look. */
	public final void uiRefreshed() {
		updateLayout();
	}

	final void applyToolBarStyle(Object[] components) {
		for (Object component : components) {
			if (component instanceof JComponent) {
				((JComponent) component).setOpaque(false);
			}
		}
	}

	public final void applyChanges() {
		AppStart.getSession().getSession().save();
		refreshAll();
	}

	public final void run() {
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		if (frame != null) {
			frame.getToolbar().showParagraphJump();
		}
	}

	public static void endCompare() {
		instance.copiedStyleRuns = null;
		instance.copiedAttributes = null;
	}

	public final TreeMap getCopiedStyleRuns() {
		return copiedStyleRuns;
	}

	public final void setCopiedStyleRuns(TreeMap styleRuns) {
		this.copiedStyleRuns = styleRuns;
	}

	public final MutableAttributeSet getCopiedAttributes() {
		return copiedAttributes;
	}

	public final void setCopiedAttributes(MutableAttributeSet attributes) {
		this.copiedAttributes = attributes;
	}

	// ------------------------------------------------------------------ closing

	/** Ends the program, saving the settings; asks first when confirm is set. */
	public final void close(boolean confirm) {
		exit(confirm, true);
	}

	/**
	 * Ends the program: asks first when confirm is set, saves the settings and recent items when
	 * save is set, and quits the session.
	 */
	public static void exit(boolean confirm, boolean save) {
		if (confirm && AppUtils.confirm(instance, "Biztosan ki akar lépni a programból?", javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION) {
			return;
		}
		if (save) {
			new CacheFlushRunnable(instance).run();
			saveSettings();
		}
		// While a case search window is still being built (ConnectTask) the exit waits, the
		// settings already saved; ExitCheckRunnable retries it a second later.
		if (instance.runningTasks > 0) {
			exitPending = true;
			Timer retry = new Timer(1000, e -> new ExitCheckRunnable(instance).run());
			retry.setRepeats(false);
			retry.start();
			return;
		}
		quit();
	}

	public static void quit() {
		exitPending = false;
		AppStart.getSession().quit();
	}
}
