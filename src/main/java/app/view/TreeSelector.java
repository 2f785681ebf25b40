/*
 * Draws a grid of start page tiles, maps mouse points to tiles and, on a click, selects the
 * matching node in the session's library tree. The tile list comes from visibleItems: the shared
 * defaults, or, when the server is active, a lazily cloned copy that later calls reuse, so
 * per-tile check state lives in whichever list is current. Painting, row counting and hit testing
 * share one wrap rule, and hit tests read the bounds the last paint stored. A tile counts as hit
 * only when updateItem reports that its pattern matches a top-level tree node, a result it caches
 * on the tile.
 */
package app.view;

import enter.AppStart;

import app.license.AppState;
import app.database.FavoritesTree;
import app.database.TreeItem;
import app.util.AppConfig;
import app.util.AppUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Lays out visible StartPageTile items in a grid of 200-wide cells and 90-high rows. A new row
 * starts when the next cell would pass the given width.
 */
public final class TreeSelector {
    /**
     * Left margin of every row; half of it is both the top margin and the extra height heightFor
     * adds.
     */
    private static final int PADDING = 10;
    /**
     * Horizontal stride per tile; the wrap test compares the current x plus this value against the
     * available width.
     */
    private static final int CELL_WIDTH = 200;
    private static final int ROW_HEIGHT = 90;
    /**
     * Shared tile list, used directly whenever the server is not active, so any check state set on
     * these tiles persists in static state.
     */
    private static final List DEFAULTS = new DefaultItems();
    /**
     * Stays null until the first visibleItems call made while the server is active; after that the
     * same list is returned.
     */
    private static List cachedItems;

    /**
     * Clones each tile into a new list in the same order. If a clone throws
     * CloneNotSupportedException, it is logged and the tiles cloned so far are returned, so the
     * result can be shorter than the source.
     */
    private static List copyItems(List source) {
        List result = new ArrayList(source.size());
        try {
            Iterator iter = source.iterator();
            while (iter.hasNext()){
                StartPageTile original =(StartPageTile) iter.next();
                StartPageTile clone = (StartPageTile) original.clone();
                result.add(clone);
            }
            
        } catch (CloneNotSupportedException cnse) {
            AppUtils.logException(cnse);
        }
        return result;
    }
    
    /**
     * Picks the list that paint, the hit tests and the check helpers iterate. When the server is
     * active, the clone is built once and then reused; with an inactive server, DEFAULTS is
     * returned, and its tiles carry their own bounds and check state.
     */
    private static List visibleItems() {
        List result;
        if(AppConfig.isServerActive()){
            if(cachedItems == null){
                cachedItems = copyItems(DEFAULTS);
                result = cachedItems;
            } else {
                result = cachedItems;
            }
        } else result = DEFAULTS;
        return result;
    }
    
    /**
     * Uses the same wrap rule as paint. With two tiles at width 450: 10+200=210 fits, so used
     * becomes 210; then 210+200=410 fits, giving one row. At width 300, the second tile's 410
     * exceeds 300 and wraps, giving 2 rows. Below width 210 even the first tile wraps, so width
     * 100 with two tiles gives 3. An empty list still gives 1.
     */
    private static int countRows(int width) {
        int rows = 1;
        int used = PADDING;
        int items = visibleItems().size();
        for (int i = 0; i < items; i++) {
            if (used + CELL_WIDTH > width) {
                used = PADDING;
                ++rows;
            }
            used = used + CELL_WIDTH;
        }
        return rows;
    }

    /**
     * Rows times 90 plus 5; two tiles at width 300 give 2*90+5 = 185.
     */
    public static int heightFor(int width) {
        return(ROW_HEIGHT * countRows(width)) + (PADDING / 2);
    }

    /**
     * True when the height is at most what the grid needs; at width 300 with two tiles, 185 fits
     * but 186 does not.
     */
    public static boolean fits(int height, int width) {
        return height <= heightFor(width);
    }

    /**
     * Clears the whole grid area, then lays tiles out row by row, storing each tile's grid-local
     * position in its bounds. The hit tests later compare points against those stored positions,
     * so they reflect the width of the most recent paint.
     */
    public static void paint(Graphics2D g, int startX, int startY, int width, Point p) {
        g.clearRect(startX, startY, width, heightFor(width));
        int x = PADDING;
        int y = PADDING / 2;
        Iterator iter = visibleItems().iterator();
        while (iter.hasNext()){
            StartPageTile item = (StartPageTile) iter.next();
            // Same test as countRows, so the rows drawn match the height that was cleared and
            // reserved.
            if (x + CELL_WIDTH > width) {
                x = PADDING;
                y = y + ROW_HEIGHT;
            }
            Rectangle r = item.getBounds();
            r.setLocation(x, y);
            // A null point means no hover; otherwise the point is compared as given against
            // grid-local bounds.
            boolean hovered = p != null && item.getBounds().contains(p);
            BufferedImage current = item.getImage(hovered);
            // Only the drawing position adds the grid origin; the stored bounds stay local.
            g.drawImage(current, x + startX, y + startY, null);
            x = x + CELL_WIDTH;
        }
    }

    /**
     * Same point test as findItem but without the check step. The container sits at -startY and
     * the point is shifted by +startY, so startY has the opposite sign to startX: with startX 0
     * and startY 20, the point (50, -10) lies inside and is tested as (50, 10).
     */
    private static StartPageTile itemAt(Point p, int startX, int startY, int width) {
        StartPageTile winner = null;
        int height = heightFor(width);
        Rectangle container = new Rectangle(startX, -startY, width, height);
        if (container.contains(p)) {
            Point testPoint = new Point(p);
            testPoint.translate(-startX, startY);
            Iterator rows = visibleItems().iterator();
            while (rows.hasNext()) {
                StartPageTile item = (StartPageTile) rows.next();
                Rectangle r = item.getBounds();
                if (r.contains(testPoint)) {
                    winner = item;
                    break;
                }
            }
        }
        return winner;
    }

    /**
     * Stores b on the tile as a Boolean and returns b, so a caller can set and test in one
     * expression.
     */
    private static boolean setChecked(StartPageTile item, boolean b){
        item.setCheckedValue(b ? Boolean.TRUE : Boolean.FALSE);
        return b;
    }

    /**
     * Finds the tile under the point as itemAt does, then keeps it only if updateItem accepts it;
     * a true updateRendering forces the tree to be matched again. A null result means either no
     * tile under the point or a tile whose pattern matched nothing.
     */
    private static StartPageTile findItem(Point p, int startX, int startY, int width, boolean updateRendering) {
        
        StartPageTile foundItem = null;
        int height = heightFor(width);
        Rectangle containerRect = new Rectangle(startX, -startY, width, height);
        if (containerRect.contains(p)) {
            Point testPoint = new Point(p);
            testPoint.translate(-startX, startY);
            Iterator iter = visibleItems().iterator();
            while (iter.hasNext()) {
                StartPageTile candidate = (StartPageTile) iter.next();
                Rectangle r = candidate.getBounds();
                if (r.contains(testPoint)) {
                    foundItem = candidate;
                    break;
                }
            }
        }
        if (updateItem(foundItem, updateRendering)) return foundItem;
        else return null;
    }
    
    // Uses the cached check result unless there is none or a recheck is forced.
    static boolean updateItem(StartPageTile item, boolean success){
        boolean result = false;
        if(item != null){
            // A null cached value means unchecked, the state clearChecks restores; success forces
            // a fresh match even when a value is cached.
            if(item.getChecked() == null || success){
                String pattern = item.getPattern();
                TreeModel model = 
                    AppStart.getSession().getLibraryTree().getModel();
                // Looks only at the root's direct children, and an empty pattern counts as a
                // match.
                result = matchesModel(pattern, model);
                // Caching the outcome lets later calls without a forced recheck skip the tree
                // walk.
                item.setCheckedValue(result ? Boolean.TRUE : Boolean.FALSE);
            } else {
                // Unboxing is safe here because the null case took the first branch.
                if(item.getChecked()){
                    result = true;
                }
            }
        }
        return result;
    }

   
    /**
     * Forces a fresh check on the clicked tile, so a stale cached result cannot accept it. A tile
     * whose action is "1" returns to the start page without touching the tree. Any other tile has
     * its path parts resolved level by level from the root; the node found is expanded, selected
     * and scrolled to, and if any part has no match nothing happens.
     */
    public static void onClick(MouseEvent e, int oX, int oY, int w) {
        Point pt = new Point(e.getX(), e.getY());
        boolean success = true;
        StartPageTile hit = findItem(pt, oX, oY, w, success);       
        if (hit != null) {
            if("1".equals(hit.getAction())){
                AppStart.getSession().getDesktop().showStartPage();
                return;
            }
            String[] parts = hit.getPathParts();
            FavoritesTree tree = AppStart.getSession().getLibraryTree();
            AppStart.getSession().getDesktop();
            // When the server settings report offline, the connection dialog is shown, yet path
            // resolution still continues.
            if(!AppState.getServerSettings().isOnline()){
                AppStart.getSession().getDesktop().showConnectionDialog();
            }
            TreePath extant = resolvePath(tree.getModel(), parts);
            if (extant != null) {
		if (tree.isCollapsed(extant)){
                    tree.expandPath(extant);
                }
                TreeNode node = (TreeNode)extant.getLastPathComponent();
                if(node instanceof DefaultMutableTreeNode){
                    DefaultMutableTreeNode theNode =
                        (DefaultMutableTreeNode) node;
                    FavoritesTree ft =
                            AppStart.getSession().getLibraryTree();
                    // Company-information nodes also refresh the catalog before they are selected.
                    boolean isCompanyInfo = ft.isCompanyInfoNode(theNode);
                    if(isCompanyInfo){
                        AppStart.getSession().getDesktop()
                                                       .refreshCatalog();
                    }
                }
		tree.setSelectionPath(extant);
                tree.scrollToPath(extant);
            }
        }
    }
    
    /**
     * Calls findItem without forcing a recheck, so a tile with a cached result answers from the
     * cache and only unchecked tiles query the tree.
     */
    public static boolean isHit(MouseEvent e, int oX, int oY, int w, boolean resetUnchecked) {
        Point pt = new Point(e.getX(), e.getY());
        boolean success = false;
        StartPageTile hit = findItem(pt, oX, oY, w, success);        
        return hit != null;
    }
    
    /**
     * Same expand, refresh and select steps as onClick, for a given tree. The company-info test
     * always consults the session's library tree, and the final cast requires sourceTree to be a
     * FavoritesTree.
     */
    private static void selectPath(JTree sourceTree, TreePath truePath, boolean expand) {
        if (sourceTree.isCollapsed(truePath))
            sourceTree.expandPath(truePath);
        TreeNode node = (TreeNode)truePath.getLastPathComponent();
        if(node instanceof DefaultMutableTreeNode){
            DefaultMutableTreeNode theNode =
                (DefaultMutableTreeNode) node;
                    FavoritesTree ft =
                            AppStart.getSession().getLibraryTree();
                    boolean isCompanyInfo = ft.isCompanyInfoNode(theNode);
                    if(isCompanyInfo){
                        AppStart.getSession().getDesktop()
                                                       .refreshCatalog();
                    }
        }
        sourceTree.setSelectionPath(truePath);
        ((FavoritesTree)sourceTree).scrollToPath(truePath);
    }
    
    /**
     * Returns the node when its user object is a TreeItem whose title fully matches title as a
     * regular expression. Pattern.matches needs the whole title to match, so a segment "Tax" does
     * not match a title "Tax law", and regex metacharacters in a segment act as such. A node that
     * is not a DefaultMutableTreeNode has its ClassCastException printed and yields null.
     */
    private static TreeNode findNode(Object node, String title) {
        TreeItem item = null;
        try {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
            item = n.getUserObject() instanceof TreeItem ? (TreeItem) n.getUserObject() : null;
            if (item != null && Pattern.matches(title, item.getTitle())) {
                return n;
            } else return null;
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first child, in model order, that findNode accepts, so with duplicate titles the
     * earliest wins; a parent that is not a TreeNode yields null. A non-root parent is first
     * passed to updateNodeSafely, and any exception from that cast or call is printed while the
     * scan still runs.
     */
    private static TreeNode findChildNode(TreeModel model, Object parent, String segment) {
        if (parent instanceof TreeNode) {
            try{
                if(parent != model.getRoot()){
                    DefaultMutableTreeNode mutParent = 
                        (DefaultMutableTreeNode) parent;
                    AppStart.getSession().getLibraryTree()
                            .updateNodeSafely(mutParent);
                }
            } catch (Exception cce){
                cce.printStackTrace();
            }
            int childCount = model.getChildCount(parent);

            for(int i = 0; i < childCount; i++){
                Object child = model.getChild(parent, i);
                TreeNode found = findNode(child, segment);
                if (found != null) return found;
            }
        }
        return null;
    }
    
    
    /**
     * Builds the path one level at a time, matching each part among the children of the node found
     * for the previous part. Parts {"A","B"} give [root, child matching A, grandchild matching B];
     * if no child matches "A", null is returned before "B" is tried. An empty array gives a path
     * holding only the root.
     */
    public static TreePath resolvePath(TreeModel model, String[] pathParts) {
        Object[] terminalPath = new Object[pathParts.length + 1];
        terminalPath[0] = model.getRoot();
        for (int i = 0; i < pathParts.length; i++) {
            terminalPath[i + 1] = findChildNode(model, terminalPath[i], pathParts[i]);
            if (terminalPath[i + 1] == null) {
                return null;
            }
        }
        return new TreePath(terminalPath);
    }
    
    /**
     * Runs the same steps as the tree branch of onClick, driven by explicit path parts.
     */
    private static void selectPathFor(String[] parts) {
        FavoritesTree tree = AppStart.getSession().getLibraryTree();
        AppStart.getSession().getDesktop();
        if(!AppState.getServerSettings().isOnline()){
            AppStart.getSession().getDesktop().showConnectionDialog();
        }
        TreePath extant = resolvePath(tree.getModel(), parts);
        if (extant != null) {
            if (tree.isCollapsed(extant))
                tree.expandPath(extant);
            TreeNode node = (TreeNode)extant.getLastPathComponent();
            if(node instanceof DefaultMutableTreeNode){
                DefaultMutableTreeNode theNode =
                    (DefaultMutableTreeNode) node;
                    FavoritesTree ft =
                            AppStart.getSession().getLibraryTree();
                    boolean isCompanyInfo = ft.isCompanyInfoNode(theNode);
                    if(isCompanyInfo){
                        AppStart.getSession().getDesktop()
                                                       .refreshCatalog();
                    }
            }
            tree.setSelectionPath(extant);
            tree.scrollToPath(extant);
        }
    }

	private static void expandNode(DefaultMutableTreeNode n) {
        AppStart.getSession().getLibraryTree().updateNodeSafely(n);
	}

    /**
     * Binds matchesModel to the session's library tree model.
     */
    private static boolean matchesTree(String pattern) {
        TreeModel model = 
            AppStart.getSession().getLibraryTree().getModel();
        return matchesModel(pattern, model);
    }

    /**
     * An empty pattern counts as a match even when no child is found, although the child scan
     * still runs first.
     */
    private static boolean matchesModel(String pattern, TreeModel model) {
        TreeNode tn = findChildNode(model, model.getRoot(), pattern);
        return tn != null || pattern.length() == 0;
    }
    

    /**
     * Resets each visible tile's cached check to null, so the next updateItem call matches it
     * against the tree again.
     */
    public static void clearChecks(){
        Iterator iter = visibleItems().iterator();
        while(iter.hasNext()){
            StartPageTile item = (StartPageTile) iter.next();
            item.setCheckedValue(null);
        }
    }
    
    /**
     * Reloads only the tiles in the list visibleItems currently returns; tiles in the other list
     * are left as they are.
     */
    public static void refreshAll(){
        Iterator iter = visibleItems().iterator();
        while(iter.hasNext()){
            StartPageTile item = (StartPageTile) iter.next();
            item.reload();
        }
    }
        
}
