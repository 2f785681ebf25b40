/*
 * Shows the favorites and content tree in a Swing internal frame that can shrink to a narrow strip
 * spelling the title downward, one letter per row. The constructor starts the debounced callback,
 * stores the tree and its root, and then initialize builds both panels, wires the tree and popup
 * listeners and shows the frame collapsed or expanded. Each expand or collapse swaps the panel in
 * the content pane, refreshes cachedList with the frames next to the panel and asks MainWindow to
 * arrange them. Tree events reach accept through loaderThread, which opens a document leaf or
 * toggles a selected folder, while showPopupMenu builds a context menu from the node's type code.
 */
package app.search2;

import base.DocumentRecord;
import base.JogAdatIdClassifier;

import enter.AppStart;

import app.config.ChangeMonitor;
import app.config.Favorite;
import app.config.SortOrder;
import app.database.FavoritesTree;
import app.database.TreeItem;
import app.license.AppState;
import app.license.UiResources;
import app.loader.DocumentLoader;
import app.search3.SaveState;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DebouncedNodeCallback;
import app.util.NodeCallback;
import app.util.OpenMode;

import jComponents.FrameDesktopPane;
import jComponents.ScalableIconLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tartalmi fa belső ablak; összecsukva csak egy keskeny függőleges sáv látszik.
 */
public final class ContentTreeFrame extends JInternalFrame implements NodeCallback {

    /**
     * Static, so every instance shares these widths; getPreferredWidth returns one of them and
     * expand and collapse apply it to the bounds.
     */
    private static int expandedWidth = 300;
    private static int collapsedWidth = 28;
    static final JLabel spareLabel = new JLabel();

    /**
     * Used as the frame title only while expanded; collapse sets the title to an empty string.
     */
    private static final String titleText = "Tartalmi fa";
    /**
     * buildCollapsedPanel turns each character into its own centred label stacked on the Y axis,
     * so the word reads top to bottom in the narrow strip.
     */
    private static final String databasesText = "Adatbázisok";
    private static final String hintText = "Klikk a Tartalmi fa (Adatbázisok) megjelenítéséhez!";

    /**
     * Passes nodes back to accept; the constructor starts it before the tree is assigned or the UI
     * is built.
     */
    DebouncedNodeCallback loaderThread = new DebouncedNodeCallback(this);

    FavoritesTree tree;
    private JScrollPane treeScroll = new JScrollPane();

    DefaultMutableTreeNode rootNode;
    JPopupMenu popupMenu = new JPopupMenu();

    DefaultMutableTreeNode lastNode = null;
    DefaultMutableTreeNode contextNode = null;

    /**
     * Raw list of frames adjacent to the panel, replaced by reloadList at each expand or collapse
     * and then handed to MainWindow.arrangeFrames.
     */
    List cachedList;

    private JPanel collapsedPanel = new JPanel();
    private JPanel expandedPanel = new JPanel();
    /**
     * True while the narrow strip is shown; the constructor sets it before initialize, which reads
     * it to pick the first panel.
     */
    private boolean collapsed = false;

    /**
     * Clickable icon at the top of the collapsed strip; it shares one click listener with the
     * strip itself.
     */
    private JLabel iconLabel = new ScalableIconLabel(new app.ui.SearchableComboBox("btnOpenProdTree.png"));

    JMenuItem sortFavoritesItem = new JMenuItem("Kedvencek sorrendezése:");
    JMenuItem searchInItem = new JMenuItem("Keresés ezekben");
    JMenuItem addWatchItem = new JMenuItem("Változásfigyeléshez adás");
    JMenuItem removeWatchItem = new JMenuItem("Eltávolítás változásfigyelésből");

    JMenuItem newWindowItem = new JMenuItem(OpenMode.NEW_WINDOW.getLabel());
    JMenuItem newBackgroundWindowItem = new JMenuItem(OpenMode.NEW_WINDOW_BACKGROUND.getLabel());
    JMenuItem webItem = new JMenuItem(OpenMode.WEB.getLabel());

    JMenuItem showInWindowItem = new JMenuItem("Faág ablakban megjelenítése");

    JMenuItem addFavoriteItem = new JMenuItem("Kedvencekhez adás");
    JMenuItem openAllItem = new JMenuItem("Összes megnyitása mappából");
    JMenuItem removeFavoriteItem = new JMenuItem("Eltávolítás Kedvencekből");
    JMenuItem createFolderItem = new JMenuItem("Könyvtár létrehozása a Kedvencek közé");
    JMenuItem deleteFolderItem = new JMenuItem("Könyvtár/fájl törlése a Kedvencek közül");
    JMenuItem renameFolderItem = new JMenuItem("Könyvtár átnevezése a Kedvencekben");

    /**
     * The two leading spaces indent the sort choices under the "Kedvencek sorrendezése:" heading
     * item.
     */
    JMenuItem sortAbcItem = new JMenuItem("  " + SortOrder.ABC.getLabel());
    JMenuItem sortYearItem = new JMenuItem("  " + SortOrder.YEAR.getLabel());
    JMenuItem sortDateItem = new JMenuItem("  " + SortOrder.DATE.getLabel());
    JMenuItem sortOrderItem = new JMenuItem("  " + SortOrder.GORDER.getLabel());
    JMenuItem deleteSearchItem = new JMenuItem("Mentett keresés törlése");

    private JMenuItem loadIdItem = new JMenuItem("ID betöltése");

    /**
     * showPopupMenu hides and shows these separators together with the menu items, unlike the
     * fixed separator added before loadIdItem.
     */
    JPopupMenu.Separator firstSeparator = new JPopupMenu.Separator();
    JPopupMenu.Separator secondSeparator = new JPopupMenu.Separator();
    JPopupMenu.Separator thirdSeparator = new JPopupMenu.Separator();

    /**
     * collapsed must be set before initialize, because initialize decides between collapse and
     * expand from it.
     */
    public ContentTreeFrame(FavoritesTree tree, boolean startCollapsed) {
        this.collapsed = startCollapsed;
        loaderThread.start();
        this.tree = tree;
        rootNode = FavoritesTree.getRootNode();
        initialize();
    }

    /**
     * Queues a TreeRefreshThread on the event dispatch thread with a command string, instead of
     * rebuilding the tree during the current event.
     */
    public final void createContentTreeLater() {
        SwingUtilities.invokeLater(new TreeRefreshThread(this, "create_content_tree"));
    }

    private void initialize() {
        setName("JTreeFrame");
        expandedPanel.setLayout(new BorderLayout());
        // Closing does nothing by default; closing is left to the FrameClosingListener registered
        // below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setFrameIcon(null);
        buildCollapsedPanel();

        addComponentListener(new FrameVisibilityListener(this));
        addInternalFrameListener(new FrameClosingListener(this));

        tree.setMaximumSize(new Dimension(200, 64));
        treeScroll.getViewport().add(tree, null);
        treeScroll.getVerticalScrollBar().setPreferredSize(new Dimension(17, 100));
        treeScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(100, 17));
        treeScroll.setBorder(BorderFactory.createEmptyBorder());
        treeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        treeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        expandedPanel.add(treeScroll, BorderLayout.CENTER);
        JPanel buttonPanel = new SeparatorPanel(this);
        expandedPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setSize(200, 23);
        buttonPanel.setPreferredSize(new Dimension(200, 20));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setShowsRootHandles(true);
        tree.setEditable(false);
        tree.setToolTipText(null);
        getContentPane().setLayout(new BorderLayout());

        // Both branches call reloadList and MainWindow.arrangeFrames, so the main window must
        // already exist when this frame is built.
        if (collapsed) {
            collapse();
        } else {
            expand();
        }

        // The tooltip is cleared and the tree is taken off the shared tooltip manager, so hovering
        // over nodes shows no tips.
        ToolTipManager.sharedInstance().unregisterComponent(tree);
        tree.addKeyListener(new KeyShortcutListener(this));
        tree.addMouseListener(new TreeMouseListener(this));
        tree.addMouseMotionListener(new TreeMouseMotionListener(this));

        popupMenu.add(newWindowItem);
        popupMenu.add(newBackgroundWindowItem);
        popupMenu.add(webItem);
        popupMenu.add(thirdSeparator);

        popupMenu.add(searchInItem);
        popupMenu.add(showInWindowItem);
        popupMenu.add(firstSeparator);

        popupMenu.add(addFavoriteItem);
        popupMenu.add(removeFavoriteItem);
        popupMenu.add(openAllItem);
        popupMenu.add(addWatchItem);
        popupMenu.add(removeWatchItem);

        popupMenu.add(createFolderItem);
        popupMenu.add(deleteFolderItem);
        popupMenu.add(renameFolderItem);
        popupMenu.add(secondSeparator);
        popupMenu.add(sortFavoritesItem);

        popupMenu.add(sortAbcItem);
        popupMenu.add(sortYearItem);
        popupMenu.add(sortDateItem);
        popupMenu.add(sortOrderItem);
        popupMenu.add(deleteSearchItem);

        // The ID loader item and its separator are added only when the flag is set, and
        // showPopupMenu never hides them, so once present they appear in every menu.
        if (AppState.isFlagQ()) {
            popupMenu.addSeparator();
            popupMenu.add(loadIdItem);
        }

        newWindowItem.addActionListener(new OpenNewWindowListener(this));
        newBackgroundWindowItem.addActionListener(new OpenBackgroundWindowListener(this));
        webItem.addActionListener(new OpenWebListener(this));

        showInWindowItem.addActionListener(new IndexActionListener(this));
        addFavoriteItem.addActionListener(new AddFavoriteListener(this));

        searchInItem.addActionListener(new NodeActionListener(this));
        addWatchItem.addActionListener(new AddWatchListener(this));
        removeWatchItem.addActionListener(new RemoveWatchListener(this));
        removeFavoriteItem.addActionListener(new SelectNodeListener(this));
        createFolderItem.addActionListener(new ReloadAppListener(this));
        deleteFolderItem.addActionListener(new DeleteFolderListener(this));
        renameFolderItem.addActionListener(new RenameFolderListener(this));
        sortAbcItem.addActionListener(new SortAbcListener(this));
        sortYearItem.addActionListener(new SortYearListener(this));
        sortDateItem.addActionListener(new SortDateListener(this));
        sortOrderItem.addActionListener(new SortGorderListener(this));
        deleteSearchItem.addActionListener(new DeleteSearchListener(this));
        openAllItem.addActionListener(new OpenAllListener(this));
        loadIdItem.addActionListener(new OpenByIdListener(this));

        // Makes the tree the popup's invoker.
        popupMenu.setInvoker(tree);
    }

    /**
     * Builds the menu for one node and shows it at x, y on the tree. A negative type code shows
     * nothing. Otherwise every toggleable item is hidden first, so items from a previous node
     * never carry over, and then the node's type code and user object decide which items come
     * back.
     */
    void showPopupMenu(DefaultMutableTreeNode node, int x, int y) {
        byte nodeType;
        if ((nodeType = FavoritesTree.getNodeType(node)) < 0) {
            return;
        }

        {
            setVisibleAll(false, thirdSeparator, firstSeparator, secondSeparator, this.searchInItem, addWatchItem,
                    removeWatchItem, newWindowItem, newBackgroundWindowItem, webItem, showInWindowItem,
                    removeFavoriteItem, addFavoriteItem, createFolderItem, deleteFolderItem, renameFolderItem,
                    sortFavoritesItem, sortAbcItem, sortYearItem, sortDateItem, sortOrderItem,
                    openAllItem, deleteSearchItem);
        }

        // Menü összeállítása
        DocumentRecord record = null;
        boolean searchRecord = false;
        Object userObject;

        // A node with a document record enables the open and watch items, and a SaveState user
        // object marks a saved search; any other user object leaves both unset.
        if (node != null && (userObject = node.getUserObject()) != null) {
            if (userObject instanceof DocumentRecord) {
                record = (DocumentRecord) userObject;
            } else if (userObject instanceof SaveState) {
                searchRecord = true;
            }
        }

        switch (nodeType) {
        // Type 118 without a record adds searchInItem and then runs on into the 116 branch, which
        // adds showInWindowItem as well.
        case 118:
            if (record == null) {
                setVisibleAll(true, searchInItem);
            }
            // nincs break: a 116-os ág is lefut
        case 116: {
            if (record != null) {
                final int key = record.getDocumentKey();
                AppStart.getSession().getLibraryTree();
                // Each toggle pair shows exactly one item: removeFavoriteItem if the key is
                // already a favorite, otherwise addFavoriteItem; likewise for the watch items,
                // checked against the session history.
                setVisibleAll(true, thirdSeparator, newWindowItem, newBackgroundWindowItem, webItem,
                        Favorite.containsId(key) ? removeFavoriteItem : addFavoriteItem,
                        AppStart.getSession().getSession().getHistory().contains(key) ? removeWatchItem : addWatchItem);
            } else {
                setVisibleAll(true, showInWindowItem);
            }
        }
            break;

        // 117 is the code deleteNode passes for favorites; these nodes get the full folder and
        // sorting set in addition to the open or show-in-window items.
        case 117: {
            if (record != null) {
                setVisibleAll(true, thirdSeparator, newWindowItem, newBackgroundWindowItem, webItem);
            } else {
                setVisibleAll(true, showInWindowItem);
            }

            setVisibleAll(true, searchInItem, firstSeparator, secondSeparator,
                    createFolderItem, deleteFolderItem, renameFolderItem, sortFavoritesItem,
                    sortAbcItem, sortYearItem, sortDateItem, sortOrderItem, openAllItem);
        }
            break;

        // 119 is the code deleteNode uses for search results; a saved search offers deletion, any
        // other node offers showing in a window.
        case 119: {
            setVisibleAll(true, searchRecord ? deleteSearchItem : showInWindowItem);
        }
            break;

        // Unknown codes return with every toggleable item already hidden and no menu shown.
        default:
            return;
        }

        popupMenu.show(tree, x, y);
    }

    /**
     * A null array and any null entries are skipped, so callers can pass optional components.
     */
    private static void setVisibleAll(final boolean visible, final JComponent... components) {
        if (components == null) {
            return;
        }

        for (JComponent component : components) {
            if (component != null) {
                component.setVisible(visible);
            }
        }
    }

    /**
     * Works on the selected node only and needs a document record there; it stops with a message
     * in offline mode and silently if the session has no history monitor. With add true the
     * record's key is passed to addId, otherwise to touch.
     */
    void handleRecordAction(final boolean add) {
        DefaultMutableTreeNode node = tree.getSelectedNode();
        DocumentRecord record;

        if ((record = tree.getContentOf(node)) == null) {
            return;
        }

        if (!AppConfig.isAutoUpdateEnabled()) {
            // offline módban nem működik
            AppUtils.showInfoMessage(this, "Offline módban nem elérhető!");
            return;
        }

        ChangeMonitor changeMonitor = AppStart.getSession().getSession().getHistory();

        if (changeMonitor == null) {
            return;
        }

        if (add) {
            changeMonitor.addId(record.getDocumentKey());
        } else {
            changeMonitor.touch(record.getDocumentKey());
        }
    }

    /**
     * Compares the two root paths element by element from index 2, so the root and first-level
     * nodes are never compared. The first node's path must be at least as long as the second's.
     * Example: paths [R, A, B, C] and [R, X, B] compare only index 2 (B and B) and give true. When
     * both paths have at most two elements the loop does not run and the result is true.
     */
    static boolean isAncestor(final DefaultMutableTreeNode parent, final DefaultMutableTreeNode node) {
        final DefaultMutableTreeNode ancestor = parent;
        final TreeNode[] p1 = ancestor.getPath(),
                p2 = node.getPath();

        if (p1.length < p2.length) {
            return false;
        }

        int n = Math.min(p1.length, p2.length);

        for (int i = 2; i < n; i++) {
            if (p1[i] != p2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Hands the node to MainWindow.showNode.
     */
    static void refreshNode(final DefaultMutableTreeNode node) {
        AppStart.getSession().getDesktop();
        MainWindow.showNode(node);
    }

    /**
     * The strip has the icon on top and the vertical letters in the centre, with an east-resize
     * cursor and the same hint tooltip on both. One TreeClickListener instance serves both the
     * panel and the icon.
     */
    private void buildCollapsedPanel() {
        collapsedPanel.setLayout(new BorderLayout());
        iconLabel.setBorder(BorderFactory.createEmptyBorder(29, -1, 0, 0));
        collapsedPanel.add(iconLabel, "North");
        collapsedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));

        TreeClickListener clickListener = new TreeClickListener(this);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        for (int i = 0; i < databasesText.length(); i++) {
            JLabel label;
            (label = new JLabel(String.valueOf(databasesText.charAt(i)))).setForeground(Color.BLACK);
            label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() + 1));
            label.setAlignmentX(0.5f);
            panel.add(label);
        }

        collapsedPanel.add(panel, "Center");

        collapsedPanel.addMouseListener(clickListener);
        iconLabel.addMouseListener(clickListener);
        collapsedPanel.setToolTipText(hintText);
        iconLabel.setToolTipText(hintText);
    }

    /**
     * Acts only when the argument equals the current state: in that case it switches to the other
     * state and asks the main window to lay out again. Example: while collapsed,
     * setCollapsed(true) expands, and setCollapsed(false) does nothing.
     */
    public final void setCollapsed(final boolean collapse) {
        if (collapsed == collapse) {
            if (collapsed) {
                expand();
            } else {
                collapse();
            }

            AppStart.getSession().getDesktop();
            MainWindow.getInstance().relayout();
        }
    }

    public final boolean isExpanded() {
        return !collapsed;
    }

    /**
     * Returns 28 when collapsed and 300 when expanded, while those static values are unchanged.
     */
    public final int getPreferredWidth() {
        return collapsed ? collapsedWidth : expandedWidth;
    }

    /**
     * reloadList runs first so arrangeFrames gets the frames adjacent to the panel at the moment
     * of the switch. Swapping panels in the content pane needs revalidate and repaint before the
     * new layout shows.
     */
    private void expand() {
        reloadList();
        setBounds(getX(), getY(), expandedWidth, getHeight());
        setClosable(true);
        setMaximizable(false);
        setResizable(true);
        setTitle(titleText);
        getContentPane().remove(collapsedPanel);
        collapsedPanel.setVisible(false);
        getContentPane().add(expandedPanel, BorderLayout.CENTER);
        expandedPanel.setVisible(true);
        collapsed = false;
        this.revalidate();
        this.repaint();
        AppStart.getSession().getDesktop();
        MainWindow.getInstance().arrangeFrames(cachedList);
    }

    /**
     * Mirrors expand: the strip cannot be closed, maximised or resized, and it takes the collapsed
     * width before the panels are swapped.
     */
    final void collapse() {
        reloadList();
        setTitle("");
        setClosable(false);
        setMaximizable(false);
        setResizable(false);
        setBounds(getX(), getY(), collapsedWidth, getHeight());
        getContentPane().remove(expandedPanel);
        expandedPanel.setVisible(false);
        getContentPane().add(collapsedPanel, BorderLayout.CENTER);
        collapsedPanel.setVisible(true);
        collapsed = true;
        this.revalidate();
        this.repaint();
        AppStart.getSession().getDesktop();
        MainWindow.getInstance().arrangeFrames(cachedList);
    }

    /**
     * JInternalFrame's constructor already calls updateUI before the fields are initialised, so
     * the null checks are needed for that first call.
     */
    @Override
    public final void updateUI() {
        super.updateUI();

        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }

        // Picks the panel that is detached from the content pane (the expanded one while
        // collapsed), because a component-tree UI update of the frame does not reach it.
        JPanel panel = collapsed ? expandedPanel : collapsedPanel;

        if (panel != null) {
            SwingUtilities.updateComponentTreeUI(panel);
        }
    }

    /**
     * Takes effect only when auto-update is disabled; the frame is repainted either way. It walks
     * only the root's direct children, each of which must hold a TreeItem for the cast to succeed,
     * and collapses those of type 118 that are currently expanded.
     */
    public final void collapseExpandedFolders() {
        if (AppConfig.isAutoUpdateEnabled() || rootNode == null || tree == null) {
            repaint();
            return;
        }

        DefaultMutableTreeNode node;
        TreeItem item;
        TreePath path;

        for (int i = 0; i < rootNode.getChildCount(); i++) {
            item = (TreeItem) (node = (DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject();

            if (item.getType() != 118) {
                continue;
            }

            if (tree.isExpanded(path = new TreePath(node.getPath()))) {
                tree.collapsePath(path);
            }
        }

        repaint();
    }

    /**
     * The list comes from the static FrameDesktopPane.getFramesAdjacentToPanel; the two calls
     * before it are evaluated only for their side effects, if any.
     */
    public final void reloadList() {
        AppStart.getSession().getDesktop();
        MainWindow.getInstance();
        cachedList = FrameDesktopPane.getFramesAdjacentToPanel();
    }

    /**
     * Empties the cached list object in place rather than dropping the reference, so anyone
     * holding the same list sees it empty.
     */
    public final void clearList() {
        if (cachedList != null) {
            cachedList.clear();
        }
    }

    /**
     * Sets the vertical scroll bar's value directly; the bar's range model keeps the value within
     * its bounds.
     */
    public final void scrollTo(final int value) {
        treeScroll.getVerticalScrollBar().setValue(value);
    }

    /**
     * Only nodes holding a document record are opened, and only when the document store grants access to that key.
     * The requested mode is resolved against the user's open-mode preference.
     */
    static void applyNodeAction(final DefaultMutableTreeNode node, final OpenMode mode) {
        if (node == null) {
            return;
        }

        if (!(node.getUserObject() instanceof DocumentRecord)) {
            return;
        }

        DocumentRecord record = (DocumentRecord) node.getUserObject();

        // The key is checked against the document store first; the requested mode is then resolved
        // with the project's open-in-new-window preference.
        if (AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(record.getDocumentKey()))) {
            AppStart.getSession().openDocumentVersion(record, null, 0,
                    mode.resolve(AppStart.getSession().getSession().getProject().isOpenInNewWindow()), false);
        }
    }

    /**
     * Runs only after the user confirms. It passes 117 for favorites and 119 for search results to
     * tree.deleteNode. A result of -1 means the deletion failed and -2 means the node is not under
     * that folder; any other value counts as success, and only favorites are then refreshed in the
     * main window.
     */
    public final void deleteNode(final DefaultMutableTreeNode node, final boolean fromFavorite) {
        if (AppUtils.confirm(null, "Valóban törölni szeretné a kiválasztott elemet?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        switch (tree.deleteNode(
                fromFavorite ? (byte) 117 : (byte) 119, node)) {
        case -1: {
            AppUtils.showError(null, "Hiba történt az elem törlése közben.");
        }
            break;

        case -2: {
            AppUtils.showError(null, "A kiválasztott elem nem része a " + (fromFavorite ? "kedvencek" : "keresési találatok") + " könyvtárnak!");
        }
            break;

        default: {
            if (fromFavorite) {
                AppStart.getSession().getDesktop();
                MainWindow.refreshFavorites();
            }
        }
            break;
        }
    }

    /**
     * Called with nodes from the debounced callback started in the constructor. The wait cursor is
     * set on entry and reset after every branch.
     */
    @Override
    public final void accept(final DefaultMutableTreeNode node) {
        AppUtils.setWaitCursor(tree);
        DocumentRecord record;
        int docKey;
        DocumentLoader docLoader = null;

        // Leaves holding a document record are opened. Nodes with children and leaves without a
        // record fall to the other branches.
        if (node.getUserObject() instanceof DocumentRecord && node.getChildCount() == 0) {
            record = (DocumentRecord) node.getUserObject();

            // System IDs recognised by the classifier are skipped, and only the cursor is reset.
            if (!JogAdatIdClassifier.isJszSystemId(docKey = record.getDocumentKey())) {
                DocumentFrame docFrame;

                // The active document's loader is reused when it shows the same key; otherwise the
                // first document frame with that key is used. Example: key 500 in the active frame
                // uses that frame's loader directly.
                if ((docFrame = AppStart.getSession().getActiveDocument()) != null && docFrame.getDocumentId() == docKey) {
                    docLoader = docFrame.getDocLoader();
                } else {
                    // az első ugyanezt a dokumentumot mutató ablak betöltőjét használjuk
                    Iterator iterator = AppStart.getSession().getDocumentFrames().iterator();

                    while (iterator.hasNext()) {
                        javax.swing.JInternalFrame label = (javax.swing.JInternalFrame) iterator.next();

                        if (label instanceof DocumentFrame && ((DocumentFrame) label).getDocumentId() == docKey) {
                            docLoader = ((DocumentFrame) label).getDocLoader();
                            break;
                        }
                    }
                }

                // An existing loader opens the node quietly inside its frame; without one, a new
                // loader is built for the record and opens and shows the node.
                if (docLoader != null) {
                    docLoader.openNodeQuietly(node);
                } else {
                    new DocumentLoader(record).openNodeAndShow(node);
                }
            }
        } else if (node.getChildCount() == 0 || tree.getSelectedNode() != node) {
            // nincs mit csinálni
        } else {
            // A selected node with children flips its state: a collapsed folder with three
            // children expands, and an expanded one collapses.
            TreePath path = new TreePath(node.getPath());

            if (tree.isExpanded(path)) {
                tree.collapsePath(path);
            } else {
                tree.expandPath(path);
            }
        }

        AppUtils.setDefaultCursor(tree);
    }

    private static void showGotoRowDialog() {
        String inputStr;
        if (AppUtils.isNotEmpty(
                inputStr = JOptionPane.showInputDialog(null, "Kérem adja meg a sorelem számát"))) {
            try {
                int rowNum = Integer.parseInt(inputStr.trim());

                if (!AppStart.getSession().getActiveDocument().navigateTo(rowNum, 0)) {
                    JOptionPane.showMessageDialog(null, "Nincs ilyen sorelem: " + rowNum);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Hibás érték:" + inputStr);
            }
        }
    }

    /**
     * Only brings the frame to the front; super.setSelected is not called, so the frame's selected
     * property is left unchanged here.
     */
    @Override
    public final void setSelected(final boolean selected) {
        toFront();
    }

    /**
     * Handles only clicks on direct children of the root, whose path count is 2. A click counts as
     * a label click when it lies left of the row offset for depth 1, or when the renderer there is
     * a JLabel with text and either no icon or centred text.
     */
    boolean isLabelClick(final MouseEvent event) {
        TreePath path;

        if ((path = tree.getPathForLocation(event.getX(), event.getY())).getPathCount() != 2) {
            return false;
        }

        boolean label = event.getX() < UiResources.getRowOffset(1);

        if (!label) {
            Component component;
            label = (component = tree.getRendererComponentAt(event.getX(), event.getY())) instanceof JLabel
                    && (((JLabel) component).getIcon() == null
                            || ((JLabel) component).getHorizontalTextPosition() == SwingConstants.CENTER)
                    && ((JLabel) component).getText() != null;
        }

        return label;
    }

    /**
     * Delegates to the tree: refreshTree rebuilds the history part and resetTree reloads the
     * favorites.
     */
    public final void refreshTree() {
        tree.refreshHistory();
    }

    public final void resetTree() {
        tree.reloadFavorites();
    }

    /**
     * Copies the keys of MainWindow's map for the history node into a new LinkedList, so callers
     * can change the result without touching the map.
     */
    public final List getKeyList() {
        AppStart.getSession().getDesktop();
        Map imagesList = MainWindow.getInstance().getKeyMap(
                tree.getHistoryNode());

        return new LinkedList(imagesList.keySet());
    }

    /**
     * Delegates to the MainWindow instance and returns its item list as is.
     */
    public static List getAllItems() {
        AppStart.getSession().getDesktop();
        return MainWindow.getInstance().getItems();
    }

}
