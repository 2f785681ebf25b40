package app.login;

import app.search.ConnectionMonitor;
import app.search2.BaseInternalFrame;
import app.search2.ContentFrame;
import app.search2.ContentWindow;
import app.search2.DocumentDetailsFrame;
import app.search2.LoginFrame;
import app.search2.ResultFrame;
import app.search2.ReverseLinkWindow;
import app.search2.WelcomeFrame;

import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;

import app.util.AppUtils;
import app.util.Callback;
import app.util.OpenMode;
import app.util.Pair;
import app.util.ProgressWorker;
import app.util.AppConfig;

import app.database.DocumentIndex;
import app.database.FavoritesTree;
import app.database.ProductCache;
import app.database.TreeItem;

import app.registry.ProductRegistry;
import app.config.AbstractWorkspace;
import app.config.OfflineCacheSettings;
import app.loader.YearRange;
import app.search3.SearchPattern;
import app.search3.SearchResult;
import app.form.editor.FormFrame;
import app.search.UpdateException;
import app.license.AppState;
import app.ui.FontLoadState;
import app.view.TreeSelector;
import app.offline.DocumentInfos;
import app.offline.OfflineCache;

import base.DocElement;
import base.DocumentRecord;
import base.DocumentState;
import base.FontSizeCacheWorker;
import base.Link;

import enter.AppStart;

import briteNor.AddFavoriteDialog;
import briteNor.DlgOfflineRegistration;

import utils.form.io.AutocompleteLoader;
import utils.form.io.PartnerLoader;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyVetoException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Application main window and central controller.
 * 
 * <p>Manages document frames, the favorites tree, application startup
 * and shutdown.</p>
 */
public abstract class MainWindow {
    private static final int LARGE_SIZE = 200;
    private static final int SMALL_SIZE = 100;

	/** Self reference */
    private MainWindow controller = this;
    
    /** Current application session */
    private AbstractWorkspace session;
    
    /** Document index */
    private DocumentIndex documentStore;
    ConnectionMonitor connectionMonitor;
    
    /** Products of the document tree; made on first use from the document index */
    private ProductCache productCache;
    
    /** Favorites and library tree */
    FavoritesTree libraryTree;
    
    /** Product registry for access rights */
    private ProductRegistry accessRights = new ProductRegistry();
    
    private FontSizeCacheWorker loadTask = null;
    
    /** Document window management collections */
    Vector documentFrames = new Vector();
    /**
     * May be null. Open, close and release paths change it, and releaseFrameReferences clears it
     * when its frame is released.
     */
    private DocumentFrame activeDocument = null;
    
    private Pair frameLayout;
    private int viewMode;
    
    /** Primary main window container for document display */
    app.search2.MainWindow desktop = null;
    
    /**
     * showStatus and startApplication dereference it, so it must be assigned before either is
     * called.
     */
    protected LoginFrame loginFrame;
    /**
     * Used as the fallback selection when closeDocument finds no other frame.
     */
    WelcomeFrame welcomeFrame;
    private boolean pendingHome = false;

    /**
     * Returns this main window instance.
     * 
     * @return controller instance
     */
    public final MainWindow getController() {
        return controller;
    }
    
    /**
     * Returns the current application session.
     * 
     * @return active session
     */
    public final AbstractWorkspace getSession() {
        return session;
    }
    
    /**
     * Sets the application session.
     * 
     * @param session the session instance to assign
     */
    public final void setSession(AbstractWorkspace session) {
        this.session = session;
    }
    
    /**
     * Returns the document index.
     * 
     * @return document store
     */
    public final DocumentIndex getDocumentStore() {
        return documentStore;
    }

    /**
     * The connection monitor: the online session starts it at login, otherwise the first use does.
     */
    public final ConnectionMonitor getConnection() {
        if (connectionMonitor == null) {
            connectionMonitor = new ConnectionMonitor();
        }
        return connectionMonitor;
    }
    
    /**
     * Sets the document index.
     * 
     * @param store the document store to assign
     */
    public final void setDocumentStore(DocumentIndex store) {
        this.documentStore = store;
        this.productCache = null;
    }
    
    /**
     * Returns the products of the document tree as the current document index holds them.
     * 
     * @return product cache over the document store
     */
    public final synchronized ProductCache getProductCache() {
        if (this.productCache == null) {
            this.productCache = new ProductCache(this.documentStore);
        }
        return this.productCache;
    }
    
    /**
     * Returns the library tree.
     * 
     * @return favorites tree
     */
    public final FavoritesTree getLibraryTree() {
        return libraryTree;
    }
    
    /**
     * Returns the product registry controlling feature access.
     * 
     * @return access control registry
     */
    public final ProductRegistry getAccessRights() {
        return accessRights;
    }

    /**
     * Reads the product tree file again and returns the registry it filled with the product ids.
     */
    public final ProductRegistry load() {
        accessRights.loadTreeFile(false);
        return accessRights;
    }
    
    /**
     * Returns the current background loading task.
     * 
     * @return background loading task
     */
    public final FontSizeCacheWorker getLoadTask() {
        return loadTask;
    }
    
    /**
     * Sets the loading task, runs it and waits for its completion.
     * 
     * @param loadTask the background task to assign
     */
    public final void setLoadTask(FontSizeCacheWorker loadTask) {
        this.loadTask = loadTask;
        // The caller blocks until the worker has finished. Any exception from get(), including one
        // thrown inside the task, is logged and not rethrown. Passing null only clears the field.
        if ( this.loadTask != null ) {
			loadTask.execute(); // schedule the task
			try {
				loadTask.get(); // wait for completion
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
    }
    
    /**
     * Currently has no effect.
     * 
     * @param viewMode the view mode
     */
    public final void setViewMode(int viewMode) {
    }

    /**
     * Initializes the library tree and registers the observer on the document index.
     */
    public void initialize() {
        // Font loading and tooltip setup run before the store check, and the library tree is
        // created even when that check fails, so libraryTree is never null after this method.
        FontLoadState.startFontLoading();
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
        this.libraryTree = new FavoritesTree();
        // Without a document index only an error is shown; no observer is registered, and startup
        // is not stopped here.
        if (this.documentStore == null) {
            AppUtils.showError((Component)null, "HIBA: Az adatbázis kezelő nem indítható el!");
            return;
        } 
        this.documentStore.addObserver(new ProgressBridge(this));
    }

    /**
     * Displays status message in the login frame.
     * 
     * @param status the status message to display
     */
    public final void showStatus(String status) {
        loginFrame.setProgressText(status);
    }
    
    /**
     * Begins the application startup sequence.
     * 
     * <p>Starts the loaders, creates and shows the desktop window, handles
     * offline registration if required and schedules the deferred startup tasks.</p>
     */
    public void startApplication() {
        (new PartnerLoader()).start();
        (new AutocompleteLoader()).start();
        this.desktop = new app.search2.MainWindow();
        AppState.setDataStore(this.desktop);
        // 800x600 is the restored size, and the window opens
        // maximized.
        this.desktop.setSize(800, 600);
        this.desktop.setExtendedState(Frame.MAXIMIZED_BOTH);
        this.desktop.validate();
        // The login frame is hidden before the desktop is shown.
        this.loginFrame.setVisible(false);
        this.desktop.setVisible(true);

        // The registration dialog is shown before any startup runnable is queued.
        if (ProductRegistry.isUnlocked()) {
            DlgOfflineRegistration offlineReg = new DlgOfflineRegistration();
            offlineReg.setVisible(true);
        } 
        // All startup steps are queued on the event thread and run in the order scheduled here,
        // after the current event. Restoring the saved state is queued last.
        scheduleTreeNodeDisplay();
        if (!AppConfig.flagG)
            scheduleDeferredPanel(); 
        // The project is read from AppStart.getSession(), not from this.session.
        if (AppStart.getSession().session.getProject().isAskHistoryAtStartup())
            scheduleOpenDefaults(); 
        OfflineCacheSettings state;
        if ((state = this.session.getOfflineCacheSettings()).isActive())
            SwingUtilities.invokeLater(new OnlineCheckRunnable(this, state)); 
    }
    
    private void scheduleStartupTasks() {
        SwingUtilities.invokeLater(new CaptureStateRunnable(this));
        if (!AppConfig.flagG)
            SwingUtilities.invokeLater(new DeferredActionRunnable(this)); 
        if (AppStart.getSession().session.getProject().isAskHistoryAtStartup())
            SwingUtilities.invokeLater(new RecentDocsRunnable(this)); 
    }
    
    private void scheduleTreeNodeDisplay() {
        SwingUtilities.invokeLater(new CaptureStateRunnable(this));
    }
    
    private void scheduleDeferredPanel() {
        SwingUtilities.invokeLater(new DeferredActionRunnable(this));
    }
    
    private void scheduleOpenDefaults() {
        SwingUtilities.invokeLater(new RecentDocsRunnable(this));
    }
    
    /**
     * Opens the documents listed in the startup settings.
     * 
     * <p>Entries have the form {@code id} or {@code id'row}. Documents that are
     * already open are activated instead of being opened again.</p>
     */
    private void openStartupDocuments() {
        String openSources = AppState.getServerSettings().getAutoOpenDocs();
        if (openSources != null) {
            openSources = openSources.trim();
            if (openSources.length() > 0) {
                // Matches "id" or "id'row" anywhere in the setting, and any other characters act
                // as separators. For example, "12'5 40" opens document 12 at row 5 and document 40
                // at row 1, the default when no row is given.
                Pattern pattern = Pattern.compile("(\\d+)(?:'(\\d+))?");
                Matcher matcher = pattern.matcher(openSources);

                while (matcher.find()) {
                    int docId = AppUtils.parseIntOrDefault(matcher.group(1), 0);
                    int page = AppUtils.parseIntOrDefault(matcher.group(2), 1);
                    boolean shouldOpen = true;
                    // The loop does not stop at the first match, so with several matching frames
                    // each one is activated in turn and the last stays active.
                    for (DocumentFrame documentFrame : (Vector<DocumentFrame>) AppStart.getSession().documentFrames) {
                        if (documentFrame.getDocumentId() == docId) {
                            AppStart.getSession().setActiveDocument(documentFrame);
                            shouldOpen = false;
                        } 
                    }
                    DocumentFrame opened;
                    // Documents opened here are maximized; a null result from the open call is
                    // ignored.
                    if (shouldOpen && (opened = openDocumentPage(docId, page, OpenMode.NEW_WINDOW)) != null)
                        opened.maximize();
                }
            }
        }
    }
    
    private void scheduleDocumentReopen() {
        SwingUtilities.invokeLater(new ReopenRunnable(this));
    }
    
    /**
     * Runs after the saved documents were offered for reopening: queues the first start
     * initialization.
     */
    final void afterRecentDocuments() {
        scheduleFirstStartInit();
    }
    
    /**
     * The queued first start initialization: opens the startup documents and the legislation
     * browser, then the demo notice.
     */
    final void continueInit() {
        openStartupDocuments();
        openLegislationBrowser();
        scheduleNotice();
    }
    
    /**
     * Schedules the first start initialization once and clears the flag.
     */
    private void scheduleFirstStartInit() {
        // The flag is cleared as soon as the task is queued, so a second call does nothing even
        // before the initialization has run.
        if (AppConfig.isStartupPending()) {
            SwingUtilities.invokeLater(new ContinueInitRunnable(this));
            AppConfig.setStartupPending(false);
        } 
    }
    
    /**
     * Opens a specific content perspective from the tree.
     * 
     * <p>Locates a predefined content path (Jogkódex >
     * Joganyagok > Kibocsátó és típus szerint > Törvények és rendeletek >
     * Országgyűlés) in the library tree and adds it as an iconified frame.</p>
     */
    private void openLegislationBrowser() {
        TreePath path = TreeSelector.resolvePath(AppStart.getSession().libraryTree.getModel(), new String[] { "Jogkódex( \\d+\\..*)?|Jogi normák.*", "Joganyagok", "Kibocsátó és típus szerint", "Törvények és rendeletek", "Országgyűlés" });
        // When the path is not found or does not end in a DefaultMutableTreeNode, nothing is
        // opened.
        if (path == null || path.getPathCount() <= 0 || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode))
            return; 
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        ContentFrame frame = new ContentWindow(lastNode);
        app.search2.MainWindow.getDesktopPane().add(frame);
        frame.setVisible(true);
        // The frame is added visible and then iconified; a veto is logged and leaves it open.
        try {
            frame.setIcon(true);
        } catch (PropertyVetoException e) {
            AppUtils.logException(e);
        } 
    }
    
    private void scheduleNotice() {
        if (AppConfig.isDemoVersion()) {
            SwingUtilities.invokeLater(new LegalNewsWindowRunnable(this));
        } 
    }
    
    public final app.search2.MainWindow getDesktop() {
        return desktop;
    }
    
    /**
     * True when the settings ask for every document to open in a new window ("Dokumentum mindig
     * új ablakban nyíljon meg").
     * 
     * @return the project's new-window setting
     */
    public final boolean isNewWindowMode() {
        return this.session.getProject().isOpenInNewWindow();
    }
    
    /**
     * The frame content windows are placed on: the start page, beside the content tree, as for
     * the result windows.
     * 
     * @return the start page, or null while there is none
     */
    public final JInternalFrame getContentAnchorFrame() {
        return this.welcomeFrame;
    }
    
    /**
     * The frame result windows are placed on: the start page.
     * 
     * @return the start page, or null while there is none
     */
    public final JInternalFrame getResultAnchorFrame() {
        return this.welcomeFrame;
    }
    
    /**
     * Closes the application after running {@link #beforeQuit()}.
     */
    public final void quit() {
    	// beforeQuit runs first, then session.closeConnection(). System.exit ends the process, so nothing
    	// after it runs.
    	beforeQuit();
        this.session.closeConnection();
        System.out.println("Quit");
        System.exit(0);
    }
    
    /**
     * Releases what this session holds before a newer version of the program starts in the same
     * process: runs beforeQuit() and closes the settings store.
     */
    public final void shutdown() {
        beforeQuit();
        this.session.closeConnection();
    }
    
    /**
     * Called by quit() before the session is handled and the process exits.
     */
    public abstract void beforeQuit();
    
    private void exitApplication() {
        this.session.closeConnection();
        System.out.println("Quit");
        System.exit(0);
    }
    
    /**
     * Opens the add-to-favorites dialog for a document ID.
     * 
     * @param docId the document ID to add to favorites
     */
    public static void showDialogById(int docId) {
        AddFavoriteDialog dialog = new AddFavoriteDialog(docId);
        dialog.setVisible(true);
    }
    
    /**
     * Opens filtered documents in favorites dialog.
     * 
     * <p>Filters the given document IDs through the document index and opens
     * the favorites dialog with the result.</p>
     * 
     * @param itemsList collection of document IDs to add to favorites
     */
    public final void openDocuments(Collection itemsList) {
        // An empty collection opens no dialog. The index hands back the records it knows (a
        // server index loads the missing ones first); the dialog takes their ids.
        if (itemsList.isEmpty())
            return; 
        Vector documentIds = new Vector();
        for (Object record : this.documentStore.filterVector(new Vector(itemsList)))
            documentIds.add(Integer.valueOf(((DocumentRecord)record).getDocumentKey()));
        AddFavoriteDialog dialog = new AddFavoriteDialog(documentIds);
        dialog.setVisible(true);
    }
    
    /**
     * Opens the add-to-favorites dialog without a preselected document.
     */
    public static void showFavoritesDialog() {
        AddFavoriteDialog dialog = new AddFavoriteDialog();
        dialog.setVisible(true);
    }
    
    public final void renameSelectedFolder() {
        renameLibrary(this.libraryTree.getSelectedNode());
    }
    
    /**
     * Renames a library folder.
     * 
     * <p>Only folders inside the favorites directory can be renamed
     * (item type 117, tree level of at least 2). Prompts for a new name
     * and updates the tree.</p>
     * 
     * @param treeNode the tree node to rename
     */
    public final void renameLibrary(DefaultMutableTreeNode treeNode) {
        try {
            // Any failure here, including a user object that is not a TreeItem, gives the same
            // message and stops. Only type 117 nodes at level 2 or deeper, that is with at least
            // two ancestors, pass.
            TreeItem treeItem = (TreeItem)treeNode.getUserObject();
            if (treeItem.getType() != 117)
                throw new Exception(); 
            if (treeNode.getLevel() < 2)
                throw new Exception(); 
        } catch (Exception e) {
            AppUtils.showError((Component)null, "Csak a Kedvencek könyvtárban található könyvtárak nevezhetők át!");
            return;
        } 
        String oldName = treeNode.getUserObject().toString();
        String newName = "";
        // Cancel (null) leaves the name unchanged; an empty answer shows an error and asks again.
        // A name made only of spaces is not empty and is accepted.
        while (newName.equals("")) {
            if ((newName = AppUtils.promptInput((Component)this.desktop, (Object)"Nevezze át a könyvtárat!", (Object)oldName)) == null)
                return; 
            if (newName.equals(""))
                AppUtils.showError((Component)null, "Üres szöveg nem adható meg!"); 
        } 
        FavoritesTree.checkFolderName(treeNode, newName);
        // The desktop's favorites view is refreshed after the tree change.
        app.search2.MainWindow.refreshFavorites();
    }
    
    /**
     * Shows favorites dialog for a specific document and refreshes the favorites.
     * 
     * @param docId the document ID to show in dialog
     */
    public final void showDocumentDialog(int docId) {
        AddFavoriteDialog dialog = new AddFavoriteDialog(docId);
        dialog.setVisible(true);
        app.search2.MainWindow.refreshFavorites();
    }
    
    /**
     * Opens a document by its ID in normal mode.
     * 
     * @param docId the document ID to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentById(int docId) {
        return openDocumentMode(docId, OpenMode.NORMAL);
    }
    
    /**
     * Opens a document at a specific row in the given mode.
     * 
     * @param docId the document ID to open
     * @param page the row to navigate to
     * @param mode the OpenMode for how to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentPage(int docId, int page, OpenMode mode) {
        return openDocumentWithOptions(docId, page, null, false, null, mode, null, null);
    }
    
    /**
     * Opens a document at a specific row in the given mode.
     * 
     * @param docId the document ID to open
     * @param page the row to navigate to
     * @param proximityState not used
     * @param mode the OpenMode for how to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentPageMode(int docId, int page, Link proximityState, OpenMode mode) {
        return openDocumentWithLinks(docId, page, null, false, mode, null, null, null, null);
    }
    
    /**
     * Opens a document in a new window.
     * 
     * @param docId the document ID to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentNewWindow(int docId) {
        return openDocumentMode(docId, OpenMode.NEW_WINDOW);
    }
    
    /**
     * Opens a document with a specific OpenMode.
     * 
     * @param docId the document ID to open
     * @param mode the OpenMode for how to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentMode(int docId, OpenMode mode) {
        return openDocumentFull(docId, 0, null, mode, null, null);
    }
    
    /**
     * Opens a document in a new window with a specific form window.
     * 
     * @param docId the document ID to open
     * @param formFrame the FormFrame to use
     */
    public final void openDocumentInWindow(int docId, FormFrame formFrame) {
        openDocumentWithLinks(docId, 0, null, false, OpenMode.NEW_WINDOW, null, null, formFrame, null);
    }
    
    /**
     * Opens a document in a new window with a time state.
     * 
     * @param docId the document ID to open
     * @param timeState the time state to open
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentAtLocation(int docId, Short timeState) {
        return openDocumentWithLinks(docId, 0, null, false, OpenMode.NEW_WINDOW, null, null, null, timeState);
    }
    
    /**
     * Opens a document at row 1 in the given mode.
     * 
     * <p>The page and time state arguments are not used.</p>
     * 
     * @param docId the document ID to open
     * @param page not used
     * @param mode the OpenMode for how to open the document
     * @param timeState not used
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentAtLocationPage(int docId, int page, OpenMode mode, Short timeState) {
        return openDocumentWithLinks(docId, 1, null, false, mode, null, null, null, null);
    }
    
    /**
     * Opens a document with a search pattern and search result.
     * 
     * @param docId the document ID to open
     * @param page the row to navigate to
     * @param proximityState passed on to {@link #openDocumentWithOptions}
     * @param mode the OpenMode for how to open the document
     * @param searchPattern the search pattern to apply (can be null)
     * @param searchResult the search result to navigate to (can be null)
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentFull(int docId, int page, Link proximityState, OpenMode mode, SearchPattern searchPattern, SearchResult searchResult) {
        return openDocumentWithOptions(docId, page, null, false, proximityState, mode, searchPattern, searchResult);
    }
    
    /**
     * Opens a document with time states, search pattern and search result.
     * 
     * @param docId the document ID to open
     * @param page the row to navigate to
     * @param timeStates year ranges to show
     * @param isScrollable not used
     * @param proximityState not used
     * @param mode the OpenMode for how to open the document
     * @param searchPattern the search pattern to apply (can be null)
     * @param searchResult the search result to navigate to (can be null)
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentWithOptions(int docId, int page, YearRange[] timeStates, boolean isScrollable, Link proximityState, OpenMode mode, SearchPattern searchPattern, SearchResult searchResult) {
        return openDocumentWithLinks(docId, page, timeStates, false, mode, searchPattern, searchResult, null, null);
    }
    
    /**
     * Opens a document with all parameters.
     * 
     * <p>Web modes are handed to the desktop window. Documents the user has no
     * access to are replaced by their replacement document. Otherwise a document
     * state is built and passed to {@link #openDocumentState}.</p>
     * 
     * @param docId the document ID to open
     * @param page the row to navigate to
     * @param timeStates year ranges to show
     * @param isHighlight passed to the document state
     * @param mode the OpenMode for how to open the document
     * @param searchPattern the search pattern to apply (can be null)
     * @param searchResult the search result to navigate to (can be null)
     * @param formFrame the FormFrame to use
     * @param timeState time state to open (nullable)
     * @return the opened DocumentFrame, or null if operation failed
     */
    public final DocumentFrame openDocumentWithLinks(int docId, int page, YearRange[] timeStates, boolean isHighlight, OpenMode mode, SearchPattern searchPattern, SearchResult searchResult, FormFrame formFrame, Short timeState) {
        // Inaccessible documents return null silently, before web mode is even considered.
        if ( !documentStore.isAccessible(Integer.valueOf(docId)) )
            return null; 
        if (mode.isWeb()) {
            // Explicit time states win when non-empty. Otherwise a given time state becomes a
            // range whose start and end are both that value. With neither, null is passed on.
            YearRange[] all = timeStates != null && timeStates.length > 0 ? timeStates : (timeState == null ? null : new YearRange[] { new YearRange(timeState.shortValue(), timeState.shortValue()) });
            AppStart.getSession().desktop.openInBrowser(Integer.valueOf(docId), Integer.valueOf(page), all, (mode == OpenMode.WEB_TEST), null);
            return null;
        } 
        // Without access, the replacement id is opened through openDocumentState with a fresh
        // state, so the row, time states, search data and source of this call are not used.
        if (!ProductRegistry.isProductEnabled(docId, true, false))
            return openDocumentState(DocumentState.forDocument(documentStore.getCachedDocument(ProductRegistry.checkPublication(docId))), mode);
        DocumentRecord doc = null;
        // doc stays null when the document is not cached, and openDocumentState then reports the
        // error. pendingHome is cleared only for the home document in that case.
        if ((doc = documentStore.getCachedDocument(docId)) == null && docId == AppConfig.getCurrentProductId())
            this.pendingHome = false; 
        // The state is pinned exactly when a single time state was given.
        DocumentState documentState = DocumentState.forDocument(doc).setRowId(page).setTimeStates(timeStates).setUnified(isHighlight).setTarget(searchPattern).setSource(searchResult).setFormFrame(formFrame).setOpenTimeState(timeState).setPinned((timeState != null)).setCovidPanelSmall(this.session.getProject().isShowLegend());
        return openDocumentState(documentState, mode);
    }
    
    /**
     * Opens a document at the row of the given element.
     * 
     * @param doc Dokumentum rekord
     * @param entry Elem (lehet null)
     * @param rowId Nem használt
     * @param mode Megnyitási mód
     * @param isHighlight Nem használt
     * @return Megnyitott DocumentFrame vagy null
     */
    public final DocumentFrame openDocumentVersion(DocumentRecord doc, DocElement entry, int rowId, OpenMode mode, boolean isHighlight) {
    	// The row comes from the entry's getSszCode(), or 0 without an entry; highlighting is
    	// always off.
    	return openDocumentState(DocumentState.forDocument(doc).setRowId((entry != null) ? entry.getSszCode() : 0).setUnified(false).setCovidPanelSmall(this.session.getProject().isShowLegend()), mode);
    }

    public final DocumentFrame openDocumentState(DocumentState documentState, OpenMode openType) {
        if ( documentState.getContext() != null )
            SwingUtilities.invokeLater( new ReleaseViewRunnable(this, documentState) );
        // A missing state, or a state without a document, ends with an error dialog and null.
        if (documentState == null || documentState.getDocument() == null) {
            AppUtils.showError(this.desktop, "Hiba történt a dokumentum megnyitása közben. A dokumentum nem nyitható meg.");
            return null;
        } 
        DocumentRecord document = documentState.getDocument();
        // Inaccessible documents return null without any message.
        if (!AppStart.getSession().documentStore.isAccessible(Integer.valueOf(document.getDocumentKey())))
            return null; 
        if (openType.isWeb()) {
            // Explicit time states win when non-empty. Otherwise the open time state becomes one
            // range that starts and ends at that value. With neither, null is passed on.
            YearRange[] all = documentState.getTimeStates() != null && documentState.getTimeStates().length > 0 ? documentState.getTimeStates() : (documentState.getOpenTimeState() == null ? null : new YearRange[] { new YearRange(documentState.getOpenTimeState().shortValue(), documentState.getOpenTimeState().shortValue()) });
            // Web modes never create a frame, so the result here is always null; WEB_TEST is
            // passed to the browser call as a flag.
            AppStart.getSession().desktop.openInBrowser(Integer.valueOf(document.getDocumentKey()), Integer.valueOf(documentState.getRowId()), all, (openType == OpenMode.WEB_TEST), null);
            return null;
        } 

        DocumentFrame docFrameToSet = null;

        // The home document is not opened twice. If any frame is in main mode, that frame is
        // brought forward and returned, whatever document it holds.
        if ( document.getDocumentKey() == AppConfig.getCurrentProductId() && (docFrameToSet = findVisibleDocument()) != null ) {
        	docFrameToSet.toFront();
            setActiveDocument(docFrameToSet);
            return docFrameToSet;
        } 

        // reuse the first closable frame for these documents; without one they open as any other
        // document below
        if ( !AppConfig.isDemoVersion() && AppConfig.isMainProduct( documentState.getDocumentId() ) ) {
        	DocumentFrame firstDoc = null;
            
            for ( DocumentFrame candidate : (Vector<DocumentFrame>) documentFrames )
                if ( candidate.canClose() ) {
                    firstDoc = candidate;
                    break;
                } 
            if ( firstDoc != null ) {
                firstDoc.resetView();
                firstDoc.toFront();
                this.activeDocument = firstDoc;
                return firstDoc;
            }
        } 

        // Outside new-window mode, the current active frame is kept only if it is open, not
        // closable and a LAW_DOCFRAME. Otherwise the first non-closable LAW_DOCFRAME in the list
        // is brought to front and made active. If there is none, activeDocument becomes null and a
        // new frame is created further down.
        if (!openType.isNewWindow() && (
            activeDocument == null || activeDocument
            .isClosed() || activeDocument
            .getFrameType() != DocFrameType.LAW_DOCFRAME || activeDocument
            .canClose())) {
            docFrameToSet = null;
            DocFrameType targetType = DocFrameType.LAW_DOCFRAME;
            for (DocumentFrame frame : (Vector<DocumentFrame>) documentFrames) {
                if (frame.canClose() || frame.getFrameType() != targetType)
                    continue; 
                frame.moveToFront();
                docFrameToSet = frame;
                break;
            } 
            this.activeDocument = docFrameToSet;
        } 

        // A reused frame for which hasDocument() is true blocks the open; the user is asked to
        // wait or use a new window, and null is returned.
        if (activeDocument != null && !openType.isNewWindow() && activeDocument
            .hasDocument()) {
            AppUtils.showInfoMessage(this.desktop, "Az előző dokumentum betöltése még nem fejeződött be.\nKérem, nyissa meg új ablakban vagy várja meg a betöltés végét.");
            return null;
        } 

        // Without access, the replacement document is opened with a fresh state, so the row, time
        // states, search data and renderer of the request are dropped. The saved-version check
        // below is skipped in that case.
        if (!ProductRegistry.isProductEnabled(document.getDocumentKey(), true, false)) {
            int id = ProductRegistry.checkPublication(document.getDocumentKey());
            document = this.documentStore.getCachedDocument(id);
            documentState = DocumentState.forDocument(document);
            if (document == null) {
                System.out.println("Load \"Access denied\" document error. ID: " + id);
                AppUtils.showError((Component)null, "Hiba történt a dokumentum megnyitása közben. A dokumentum nem nyitható meg.");
                return null;
            } 
        } else if ( !AppConfig.flagG &&
            this.session.getOfflineCacheSettings().isActive()) {
            // Reached only for accessible documents, outside server mode and while the session
            // state is active; declining the prompt returns null.
            if (!confirmSavedVersion(documentState))
                return null; 
            refreshDocumentInfo(document);
        } 

        // Codes 9 and 10 skip the history and go straight to openDocumentFromFile; every other
        // code is recorded in history first. onPageChanged fires only in server mode once the server
        // login (SRVLOGIN) has gone through.
        int docType = this.documentStore.getCodeOf( document.getDocumentKey() );
        if (docType != 9 && docType != 10) {
            this.libraryTree.addHistoryItem(document, true);
            if (AppConfig.flagG && AppConfig.isNotified())
                onPageChanged(document.getDocumentKey());
            AppStart.getSession().desktop.refreshHistory();
        }
        if (docType == 9 || docType == 10) {
            return openDocumentFromFile(documentState, (File)null);
        } else {
            // Code 5 also ends in openDocumentFromFile, but only after the history entry has been
            // made.
            if (docType != 5) {
                // Only type 8 documents whose first tag code is 207 and that carry more than one
                // tag code take the background path below. The first tag code is read only when
                // the code is 8.
                if (docType != 8 || 
                    document.getTagCodes()[0] != 207 || document
                    .getTagCodes().length <= 1) {
                    String title = document.getDisplayLabel(true);
                    // With a usable active frame, its window menu entry is retitled and the
                    // document is loaded into it. Otherwise a new frame is created, listed in the
                    // window menu unless it holds a welcome document, and maximized unless the
                    // project keeps frame sizes.
                    if (!openType.isNewWindow() && activeDocument != null) {
                        if (!openType.isNewWindow() || activeDocument != null)
                            this.desktop.getTaskBar().updateFrameButton(activeDocument, title, document);
                    } else {
                        this.activeDocument = createDocumentFrame(documentState);
                        if (!AppConfig.isMainProduct( document.getDocumentKey() ))
                            this.desktop.getTaskBar().addFrameButton(title, this.activeDocument, document);
                        if (!AppStart.getSession().session.getProject().isCascadeDocuments())
                            this.activeDocument.maximize();
                    } 
                    // The document is registered with the session's history cache and the most viewed list is
                    // saved before the frame receives the state. setModel runs last, after the frame
                    // has been made active.
                    this.session.getHistoryCache().addEntry(document);
                    this.session.saveMostViewed();
                    // Background opens still pass through setActiveDocument below, so the frame
                    // becomes the active document even though it is sent behind the others.
                    if (openType.isBackground())
                        this.activeDocument.toBack();
                    setActiveDocument(this.activeDocument);
                    this.activeDocument.setModel(documentState);
                    return this.activeDocument;
                } 
                // compound form documents are loaded by a background worker
                int docId = document.getDocumentKey();
                // The callback moves from the state to the stream holder and is cleared on the
                // state, so only the holder carries it into the background load. The method
                // returns null because the worker produces the frame.
                CompressedStreamHolder fSource = new CompressedStreamHolder(docId);
                fSource.setReader(documentState.getContext());
                documentState.setContext((Callback)null);
                String fTitle = document.getTitle();
                FormFrame fFormFrame = documentState.getFormFrame();
                loadDocumentInBackground(docId, fSource, fTitle, fFormFrame);
                return null;
            } 
            return openDocumentFromFile(documentState, (File)null);
        } 
    }
    
    /**
     * Checks if user wants to open the saved state of a changed document.
     * 
     * @param documentState document state
     * @return true if should proceed, false if cancelled
     */
    private static boolean confirmSavedVersion(DocumentState documentState) {
        // Only states opened through a link (INNER_LINK) that point to a non-zero row are checked;
        // all others proceed without a prompt.
        if (documentState.getType() == base.DocumentType.INNER_LINK && documentState.getRowId() != 0)
            try {
                DocumentRecord document = documentState.getDocument();
                byte vInfoVersion = OfflineCache.getVinfVersions().getValue(document.getDocumentKey());
                // The prompt appears when the version in the vinf list differs from the stored
                // document version, and in addition either the record's version (its mode byte)
                // differs from the vinf version or the record is not fully downloaded (marked).
                if (vInfoVersion != OfflineCache.getDocumentVersions().getValue( document.getDocumentKey() ) && (document
                    .getMode() != vInfoVersion || !document.isMarked())) {
                    SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy. MM. dd. HH:mm:ss", new Locale("hu"));
                    String savedDate = dateFmt.format(new Date(DocumentInfos.getDocumentDate( document.getDocumentKey() )));
                    String msg = "A hivatkozott dokumentum az utolsó mentésének időpontja óta változott.\nSzeretné megnyitni a lementett állapotot?\n(Utolsó mentés időpontja: " + savedDate + ")";
                    // Only an answer of 1 cancels; any other value proceeds.
                    return (AppUtils.confirmLabeled((Component)null, msg, 0) != 1);
                } 
            } catch (Exception e) {
                // A failure while checking is logged and the open proceeds.
                AppUtils.logException(e);
            }  
        return true;
    }
    
    /**
     * Updates document metadata from the stored document info if the versions differ.
     * 
     * @param document document to update
     */
    private static void refreshDocumentInfo(DocumentRecord document) {
        try {
            // Fully downloaded (marked) records, and records whose version (mode byte) matches the
            // stored document version, are left untouched. So is a record for which no stored info
            // can be loaded.
            if (document.isMarked() || OfflineCache.getDocumentVersions().getValue( document.getDocumentKey() ) == document.getMode())
                return; 
            DocumentRecord indexDocument = DocumentInfos.loadDocumentInfo( document.getDocumentKey() );
            if (indexDocument == null)
                return; 
            // Metadata is copied only when the versions differ: every field of the stored info
            // record (RecordFragment.loadInfoRecord). The version itself is copied along with it,
            // so a second call finds them equal.
            if (document.getMode() != indexDocument.getMode()) {
                document.setTitle(indexDocument.getTitle());
                document.setSubtitle(indexDocument.getSubtitle());
                document.setRank(indexDocument.getRank());
                document.setCategoryCode(indexDocument.getCategoryCode());
                document.setYear(indexDocument.getYear());
                document.setFirstNumber(indexDocument.getFirstNumber());
                document.setLastNumber(indexDocument.getLastNumber());
                document.setPublishYearCode(indexDocument.getPublishYearCode());
                document.setValidFrom(indexDocument.getValidFrom());
                document.setValidTo(indexDocument.getValidTo());
                document.setTypeCode(indexDocument.getTypeCode());
                document.setByteFlags(indexDocument.getByteFlags());
                document.setMode(indexDocument.getMode());
                document.setTagCodes(indexDocument.getTagCodes());
                document.setBoxedCodes(indexDocument.getBoxedCodes());
                document.setAttributes(indexDocument.getAttributes());
            } 
        } catch (Exception e) {
            AppUtils.logException(e);
        } 
    }

    public final DocumentFrame openDocumentFromFile(DocumentState documentState, File file) {
        // Without a file, a state is required and its document must not be of type score 54.
        // Rejected calls report the parameters and return null.
        if (file == null && (documentState == null || documentState
            .getDocument().getTypeCode() + 128 == 54)) {
            AppUtils.showInfoMessage((Component)null, "A dokumentum megnyitása sikertelen!\nA hiba oka: Bad parameters: state=" + documentState + " file=" + file);
            return null;
        } 
        DocumentFrame docFrame = new DocumentFrame(documentState);
        if (file != null)
            docFrame.setTitle(file.getPath());
        else if (documentState != null)
            docFrame.setTitle(documentState.getDocument().getTitle());
        docFrame.setStandalone(true);
        // The frame is listed, activated, placed on the desktop and shown before loading starts,
        // so it is visible while DocumentOpenThread fills it. The method returns without waiting
        // for the load.
        this.documentFrames.add(docFrame);
        setActiveDocument(docFrame);
        app.search2.MainWindow.getDesktopPane().add(docFrame);
        docFrame.setBounds(app.search2.MainWindow.getDesktopBounds());
        docFrame.toFront();
        this.desktop.getTaskBar().addFrameButton(docFrame.getTitle(), docFrame, (documentState != null) ? documentState.getDocument() : null);
        docFrame.show();
        if (!AppStart.getSession().session.getProject().isCascadeDocuments())
            docFrame.maximize();
        DocumentOpenThread loadThread = new DocumentOpenThread(this, file, docFrame, documentState);
        loadThread.start();
        return docFrame;
    }

    public final void openDocumentFromSource(StreamHolder fSource, String fTitle) {
        startDocumentLoad( null, fSource, fTitle, null, false );
    }

    private void loadDocumentInBackground(int docId, StreamHolder fSource, String fTitle, FormFrame fFormFrame) {
        startDocumentLoad( Integer.valueOf(docId), fSource, fTitle, fFormFrame, true );
    }

    /**
     * Starts loading a document.
     * 
     * @param docId document ID (null if unknown)
     * @param fSource stream holder for document content
     * @param fTitle document title
     * @param fFormFrame form window
     * @param isBackground flag forwarded to the loader worker
     */
    private void startDocumentLoad(Integer docId, StreamHolder fSource, String fTitle, FormFrame fFormFrame, boolean isBackground) {
        ProgressWorker loadWorker = new FormOpenWorker(this, "Betöltés...", docId, fSource, isBackground, fTitle, fFormFrame);
        // The initial progress value is published before the worker is started.
        loadWorker.publishProgress(13);
        loadWorker.execute();
    }
    
    /**
     * Creates a new document frame from the given state.
     * 
     * @param state document state
     * @return created document frame or null on error
     */
    private DocumentFrame createDocumentFrame(DocumentState state) {
        DocumentFrame docFrame = null;
        // If the constructor throws, null is returned. If a later step throws, the frame has
        // already been added to documentFrames and is returned anyway. The exception is only
        // printed.
        try {
            docFrame = new DocumentFrame(state);
            this.documentFrames.add(docFrame);
            app.search2.MainWindow.getDesktopPane().add(docFrame);
            docFrame.show();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return docFrame;
    }
    
    /**
     * Returns list of document frames of the specified type.
     * 
     * @param type document frame type to filter by
     * @return list of matching document frames
     */
    private List getDocumentsOfType(DocFrameType type) {
        List editableViewers = new ArrayList();
        for (DocumentFrame documentFrame : (Vector<DocumentFrame>) this.documentFrames) {
            if ( documentFrame.getFrameType() == type )
                editableViewers.add(documentFrame);
        } 
        return editableViewers;
    }
    
    /**
     * Returns list of document frames with editable viewer type.
     * 
     * @return list of EDITABLEVIEWER_DOCFRAME type frames
     */
    public final List getEditableViewers() {
        return getDocumentsOfType(DocFrameType.EDITABLEVIEWER_DOCFRAME);
    }
    
    /**
     * Moves the first non-closable document frame of the given type to front.
     * 
     * @param type the document frame type to focus
     * @return the focused frame, or null if none found
     */
    private DocumentFrame focusDocumentOfType(DocFrameType type) {
        DocumentFrame frameToSet = null;
        for (DocumentFrame frame : (Vector<DocumentFrame>) this.documentFrames) {
            if (!frame.canClose() && frame
                .getFrameType() == type) {
                frame.moveToFront();
                frameToSet = frame;
                break;
            } 
        } 
        return frameToSet;
    }
    
    /**
     * Returns the total number of open document frames.
     * 
     * @return number of open document frames
     */
    private int getDocumentCount() {
        return this.documentFrames.size();
    }
    
    /**
     * Returns the vector of all open document frames.
     * 
     * @return vector containing open document frames
     */
    public final Vector getDocumentFrames() {
        // The live list is returned, so a caller's changes alter the controller's own frame list.
        return this.documentFrames;
    }
    
    /**
     * Returns list of all BaseInternalFrames in the desktop.
     * 
     * @return list of BaseInternalFrame objects
     */
    public final List getDocumentWindows() {
        // Includes every BaseInternalFrame on the desktop, not only document frames.
        List docWindows = new ArrayList();
        JInternalFrame[] frames = app.search2.MainWindow.getDesktopPane().getAllFrames();
        for (JInternalFrame frame : frames) {
            if (frame instanceof BaseInternalFrame)
                docWindows.add((BaseInternalFrame)frame); 
        } 
        return docWindows;
    }
    
    /**
     * Closes the specified document frame.
     * 
     * <p>Hides the frame, removes it from the desktop and the document list,
     * selects another frame and detaches it from result frames.</p>
     * 
     * @param frame the DocumentFrame to close
     */
    public final void closeDocument(DocumentFrame frame) {
        // The frame is hidden and removed from the list and the desktop before the next frame is
        // chosen, so it cannot be picked again.
        frame.setVisible(false);
        this.documentFrames.remove(frame);
        app.search2.MainWindow.getDesktopPane().remove(frame);
        System.out.println( "Frame count: " + this.documentFrames.size() );
        BaseInternalFrame activeFrame = null;
        // With two or more frames, or with one frame that cannot be closed, the desktop's next
        // frame is selected. Otherwise getActiveDocument() is used, which may open the home
        // document behind a single closable frame. If nothing is found, the welcome frame is
        // selected.
        if (!this.documentFrames.isEmpty() && (this.documentFrames
            .size() != 1 || 
            !((DocumentFrame)this.documentFrames.firstElement()).canClose())) {
            activeFrame = app.search2.MainWindow.getDesktopPane().getTopmostBaseFrame();
        } else {
            activeFrame = getActiveDocument();
        } 
        if (activeFrame == null)
            activeFrame = this.welcomeFrame; 
        if (activeFrame != null)
            selectFrame(activeFrame); 
        // Result frames are detached last; activeDocument is not changed here.
        detachFromDesktop(frame);
    }
    
    /**
     * Sets the specified frame as the active document and selects it.
     * 
     * <p>Updates activeDocument reference, restores from iconified state if needed,
     * and selects the frame.</p>
     * 
     * @param frame the DocumentFrame to set as active
     */
    public final void setActiveDocument(DocumentFrame frame) {
        if (this.activeDocument != frame)
            this.activeDocument = frame; 
        // An iconified frame is restored before selection; vetoes are printed and otherwise
        // ignored.
        if (this.activeDocument.isIcon()) {
            try {
                this.activeDocument.setIcon(false);
            } catch (PropertyVetoException e) {
                e.printStackTrace(System.out);
            } 
        }
        try {
            this.activeDocument.setSelected(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace(System.out);
        } 
    }
    
    /**
     * Sets the specified frame as the active document without selecting it.
     * 
     * @param frame the DocumentFrame to set as active
     */
    public final void setCurrentDocument(DocumentFrame frame) {
        // Only the reference changes; the frame is neither restored nor selected.
        selectDocumentSilently(frame, false);
    }
    
    /**
     * Updates the activeDocument reference if it differs from the given frame.
     * 
     * @param frame the DocumentFrame to select
     * @param selected not used
     */
    private void selectDocumentSilently(DocumentFrame frame, boolean selected) {
        if (this.activeDocument != frame)
            this.activeDocument = frame; 
    }
    
    /**
     * Selects the specified frame if not already selected.
     * 
     * @param frame the BaseInternalFrame to select
     */
    public final void selectFrame(BaseInternalFrame frame) {
        // No selection call is made when the frame is already selected.
        if (app.search2.MainWindow.getDesktopPane().getSelectedFrame() != frame)
            try {
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                e.printStackTrace(System.out);
            }  
    }
    
    /**
     * Returns the currently active document frame.
     * 
     * <p>If only one closable document remains, the home document is opened behind it.</p>
     * 
     * @return the active DocumentFrame, or null if none
     */
    public final DocumentFrame getActiveDocument() {
        // This getter can open a frame. When the only frame is closable, the home document is
        // opened in a new window and sent behind it. Once that frame exists the list has two
        // entries, and the condition no longer holds.
        if (this.documentFrames.size() == 1 && ((DocumentFrame)this.documentFrames
            .firstElement()).canClose())
            openDocumentNewWindow(AppConfig.getCurrentProductId()).toBack(); 
        return this.activeDocument;
    }
    
    /**
     * Returns the active document if it is not closable, otherwise the first
     * non-closable LAW_DOCFRAME document frame.
     * 
     * @return matching document frame, or null if none exists
     */
    public final DocumentFrame findLawDocument() {
        // A non-closable active frame is returned whatever its frame type; only the fallback
        // search requires LAW_DOCFRAME.
        if (this.activeDocument != null && !this.activeDocument
            .canClose()) {
            return this.activeDocument;
        } 
        for (DocumentFrame documentFrame : (Vector<DocumentFrame>) this.documentFrames) {
            if (!documentFrame.canClose() && documentFrame
                .getFrameType() == DocFrameType.LAW_DOCFRAME)
                return documentFrame; 
        } 
        return null;
    }

    public final WelcomeFrame getWelcomeFrame() {
        return this.welcomeFrame;
    }
    
    /**
     * Finds the first document frame in main mode.
     * 
     * @return first document frame in main mode, or null if none
     */
    public final DocumentFrame findVisibleDocument() {
        for (DocumentFrame documentFrame : (Vector<DocumentFrame>) this.documentFrames) {
            if (documentFrame.isMainMode())
                return documentFrame; 
        } 
        return null;
    }
    
    /**
     * Finds the first closable document frame.
     * 
     * @return first closable document frame, or null if none
     */
    private DocumentFrame findIconifiedDocument() {
        for (DocumentFrame documentFrame : (Vector<DocumentFrame>) this.documentFrames) {
            if (documentFrame.canClose())
                return documentFrame; 
        } 
        return null;
    }
    
    /**
     * Finds an open document frame by its document ID.
     * 
     * @param docId the document ID to search for
     * @return document frame with matching ID, or null if not found
     */
    public final DocumentFrame findDocumentById(int docId) {
        for (DocumentFrame documentFrame : (Vector<DocumentFrame>) this.documentFrames) {
            if (documentFrame.getDocumentId() == docId)
                return documentFrame; 
        } 
        return null;
    }
    
    /**
     * Prompts user to input document ID and opens it.
     * 
     * <p>Repeats the prompt on empty or invalid input until the user cancels
     * or at least one reference could be opened.</p>
     */
    public final void promptOpenDocumentId() {
        while (true) {
            String input = AppUtils.promptInput( (Component)desktop, (Object)"Írja be a dokumentum azonosítóját!", (Object)"");
            // Cancel ends the loop. Empty input, and text without any reference, ask again.
            if (input == null)
                break; 
            if (input.length() == 0) {
                AppUtils.showError((Component)null, "Üres mező nem adható meg!");
                continue;
            } 
            if (openDocumentsFromText(input, false))
                break; 
            AppUtils.showError((Component)null, "A megadott dokumentum azonosító érvénytelen!");
        } 
    }
    
    /**
     * Extracts and opens documents from text input.
     * 
     * <p>Parses references of the form {@code id'row}. A reference with only a
     * row navigates the active document.</p>
     * 
     * @param text the text containing document references
     * @param openInExisting not used
     * @return true if at least one reference was found
     */
    private boolean openDocumentsFromText(String text, boolean openInExisting) {
        // Both groups are optional, so the pattern also matches an empty string at every position.
        // Those matches give 0 and 0 and are skipped below. For example, "123'45" opens document
        // 123 at row 45, "123" opens it at row 0, and "'45" moves the active document to row 45.
        Pattern pattern = Pattern.compile("(\\d+)?(?:'(\\d+))?");
        Matcher matcher = pattern.matcher(text);
        boolean success = false;
        while (matcher.find()) {
            // Group 1 is used as the document id and group 2 as the row, whatever the variable
            // names say.
            int rowId = AppUtils.parseIntOrDefault(matcher.group(1), 0);
            int page = AppUtils.parseIntOrDefault(matcher.group(2), 0);
            if (rowId != 0) {
                openDocumentPage(rowId, page, OpenMode.NEW_WINDOW);
                // Success means a reference was parsed, not that a frame opened; openDocumentPage
                // may still return null.
                success = true;
                continue;
            } 
            // A row without a document id applies to whatever getActiveDocument() returns, and
            // that call may first open the home document.
            if (page != 0) {
                AppStart.getSession().getActiveDocument().navigateTo(page, 0);
                success = true;
            } 
        } 
        return success;
    }
    
    /**
     * Toggles document information frame visibility.
     * 
     * <p>If no info frame exists, creates and shows one for the active document,
     * which must be a LAW_DOCFRAME. If an info frame exists, it is removed and disposed.</p>
     */
    public final void toggleInfoFrame() {
        BaseInternalFrame infoFrame = app.search2.MainWindow.getDesktopPane().getDocumentInfoFrame();
        if (infoFrame == null) {
            DocumentFrame activeFrame = getActiveDocument();
            // The info frame exists only for LAW_DOCFRAME documents; other types get a message
            // instead.
            if (activeFrame.getFrameType() != DocFrameType.LAW_DOCFRAME) {
                AppUtils.showInfoMessage(this.desktop, "Ehhez a dokumentum típushoz nem tartozik info oldal.");
                return;
            } 
            DocumentDetailsFrame dc = new DocumentDetailsFrame( activeFrame.getDocLoader() );
            app.search2.MainWindow.getDesktopPane().add(dc);
            dc.show();
        } else {
            // The tooltip manager is reset and the window menu entry removed before the frame is
            // disposed.
            AppUtils.resetTooltipManager();
            this.desktop.getTaskBar().removeFrameButton(infoFrame);
            infoFrame.dispose();
        } 
    }
    
    /**
     * Displays notice about text selection mode.
     * 
     * <p>Shown only while the project setting enables it; the user's
     * "don't show again" choice is stored in the project.</p>
     */
    public final void showTextDisplayNotice() {
        if (AppStart.getSession().session.getProject().isCounterBelowThreshold()) {
            if (AppUtils.showCheckboxConfirm(this.desktop, "A szövegkijelölés módját a Beállítások menüben (CTRL+B) tudja megváltoztatni.", "Ne jelenjen meg többet ez az üzenet.")) {
                AppStart.getSession().session.getProject().resetCounter();
            } else {
                AppStart.getSession().session.getProject().incrementCounter();
            }  
            // The project is written back every time the notice is shown, even when the choice did
            // not change.
            AppStart.getSession().session.setProject(AppStart.getSession().session.getProject(), true);
        }
    }

    /**
     * Detaches document frame from result frames.
     * 
     * <p>Clears the child frame reference of every result frame
     * that refers to this document frame.</p>
     * 
     * @param docFrame document frame to detach
     */
    private void detachFromDesktop(DocumentFrame docFrame) {
        JInternalFrame[] frames = app.search2.MainWindow.getDesktopPane().getAllFrames();
        for (JInternalFrame frame : frames) {
            if (frame instanceof ResultFrame) {
                ResultFrame resultFrame = (ResultFrame)frame;
                // Only result frames pointing at this frame are cleared; others keep their child
                // frame.
                if (resultFrame.getChildFrame() == docFrame)
                    resultFrame.clearChildFrame(null); 
            } 
        } 
    }
    
    /**
     * Unregisters a closed frame: its references are released, and a document frame is removed
     * from the document list (closeDocument), so no later open reuses it.
     * 
     * @param baseFrame the closed frame
     */
    public final void unregisterFrame(BaseInternalFrame baseFrame) {
        releaseFrameReferences(baseFrame);
        if (baseFrame instanceof DocumentFrame)
            closeDocument((DocumentFrame)baseFrame);
    }
    
    /**
     * Releases frame references when frame is being disposed.
     * 
     * <p>Clears active document reference, unlinks the document state
     * chain and deletes document content no longer in use.</p>
     * 
     * @param baseFrame base internal frame to release
     */
    public final void releaseFrameReferences(BaseInternalFrame baseFrame) {
        if (baseFrame instanceof DocumentFrame) {
            DocumentFrame docFrame = (DocumentFrame)baseFrame;
            // The reference is cleared only when it is this exact frame; another active frame is
            // left alone.
            if (this.activeDocument != null && this.activeDocument == docFrame)
                this.activeDocument = null; 
            DocumentState docState;
            // A frame without a current link has nothing more to release.
            if ((docState = docFrame.getCurrentLink()) == null)
                return; 
            while (docState.getNext() != null)
                docState = docState.getNext();
            // The chain is first walked to its last state via getNext(), then taken apart
            // backwards. Each state's successor is unlinked in both directions before the state's
            // document is passed to deleteDocumentContent. Once the head is reached, the frame's
            // current link is cleared, so the frame reaches no state of the chain any more.
            while (true) {
                if (docState.getNext() != null) {
                    docState.getNext().setPrevious((DocumentState)null);
                    docState.setNext((DocumentState)null);
                } 
                deleteDocumentContent(docState.getDocument());
                if ((docState = docState.getPrevious()) == null) {
                    docFrame.resetCurrentLink((DocumentState)null);
                    break;
                } 
            } 
        } else if (baseFrame instanceof ReverseLinkWindow) {
            // For a reverse-link window, only the record from getDocument() is considered
            // for deletion.
            deleteDocumentContent(((ReverseLinkWindow)baseFrame)
                    .getDocument());
        } 
    }
    
    /**
     * Deletes document content if not referenced by any other document.
     * 
     * <p>Checks if document is the home document or is referenced by open
     * frames or locked compilations. If not, resets document state, removes it from
     * indices, and recursively processes locked content.</p>
     * 
     * @param documentRecord document record to delete
     */
    private void deleteDocumentContent(DocumentRecord documentRecord) {
        // Null is ignored, which also covers child ids that getCachedDocument cannot resolve
        // during recursion.
        if (documentRecord == null)
            return; 
        int documentId = documentRecord.getDocumentKey();
        boolean canDelete = true;
        // The home document is never deleted.
        if (documentId == AppConfig.getCurrentProductId()) {
            canDelete = false;
        } else {
            JInternalFrame[] frames = app.search2.MainWindow.getDesktopPane().getAllFrames();
            // A document is kept if any DocumentFrame's link chain holds it, either directly or as
            // a child id of a locked document in that chain. It is also kept if a reverse-link
            // window shows it. Each chain is walked to its last state and then back through
            // getPrevious(), so states both before and after the current link are checked. The
            // labelled break ends the whole search at the first reference found.
            search: for (JInternalFrame frame : frames) {
                if (frame instanceof DocumentFrame) {
                    DocumentFrame docFrame = (DocumentFrame)frame;
                    DocumentState linkState;
                    if ((linkState = docFrame.getCurrentLink()) == null)
                        continue; 
                    while (linkState.getNext() != null)
                        linkState = linkState.getNext();
                    do {
                        if (linkState.getDocumentId() == documentId) {
                            canDelete = false;
                            break search;
                        } 
                        int[] childIds;
                        if (linkState.getDocument().isLocked() && (childIds = this.documentStore.parseIdsOf(linkState.getDocumentId(), false)) != null)
                            for (int childId : childIds) {
                                if (childId == documentId) {
                                    canDelete = false;
                                    break search;
                                } 
                            }  
                    } while ((linkState = linkState.getPrevious()) != null);
                    continue;
                } 
                if (frame instanceof ReverseLinkWindow)
                    if (((ReverseLinkWindow)frame)
                        .getDocument()
                        .getDocumentKey() == documentId) {
                        canDelete = false;
                        break;
                    }  
            } 
        } 
        if (canDelete) {
            // Read before reset(), so the child recursion below depends on the state the record
            // had before it was cleared.
            boolean isLocked = documentRecord.isLocked();
            documentRecord.reset();
            // Both the image cache and the table cache are keyed by the boxed document key, and
            // the record is removed from both.
            this.documentStore.getImageCache().remove(Integer.valueOf(documentRecord
                    .getDocumentKey()));
            this.documentStore.getTableCache().remove(Integer.valueOf(documentRecord
                    .getDocumentKey()));
            AppUtils.logInfo("Deleted document content: (id: " + documentRecord
                    .getDocumentKey() + ") " + documentRecord);
            // The record's node in the library tree drops its loaded children, unless it is open.
            libraryTree.collapseChildren(documentRecord.getTreeNode(), false);
            // Children of a locked document go through the same reference check, so a child still
            // shown elsewhere survives. The recursion also continues into locked children of
            // children.
            if (isLocked) {
                int[] childIds;
                if ((childIds = this.documentStore.parseIdsOf(documentRecord
                        .getDocumentKey(), false)) != null)
                    for (int childId : childIds)
                        deleteDocumentContent(this.documentStore.getCachedDocument(childId));
            } 
        } 
    }
    
    /**
     * Checks whether a document is unused.
     * 
     * <p>Searches all opened document frames and reverse link windows.</p>
     * 
     * @param docId the document ID to check
     * @return false if the document is the home document or referenced anywhere, true otherwise
     */
    private boolean isDocumentOpen(int docId) {
        if (docId == AppConfig.getCurrentProductId())
            return false; 
        JInternalFrame[] frames = app.search2.MainWindow.getDesktopPane().getAllFrames();
        for (JInternalFrame frame : frames) {
            if (frame instanceof DocumentFrame) {
                DocumentFrame docFrame = (DocumentFrame)frame;
                DocumentState linkState;
                if ((linkState = docFrame.getCurrentLink()) == null)
                    continue; 
                while (linkState.getNext() != null)
                    linkState = linkState.getNext();
                do {
                    if (linkState.getDocumentId() == docId)
                        return false; 
                    int[] childIds;
                    if (linkState.getDocument().isLocked() && (childIds = this.documentStore.parseIdsOf(linkState.getDocumentId(), false)) != null)
                        for (int childId : childIds) {
                            if (childId == docId)
                                return false; 
                        }  
                } while ((linkState = linkState.getPrevious()) != null);
                continue;
            } 
            if (frame instanceof ReverseLinkWindow)
                if (((ReverseLinkWindow)frame)
                    .getDocument()
                    .getDocumentKey() == docId)
                    return false; 
        } 
        return true;
    }
    
    public abstract void onReady();

    public abstract void onDisplay();

    public abstract void setEditable(boolean editable);

    public abstract void onRefresh();

    public abstract void onStartup();

    public abstract void onLoaded();

    /**
     * Called from openDocumentState with the document key, only in server mode after the server
     * login (SRVLOGIN) went through.
     */
    public abstract void onPageChanged(int i);
    
    public abstract boolean isBusy();
}
