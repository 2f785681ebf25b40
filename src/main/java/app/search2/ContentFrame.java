/*
 * Shows the children of one tree node as a paged HTML list of links inside an internal frame, with
 * a toolbar whose extra controls depend on the kind of node shown. buildPageHtml refreshes the
 * node from the library tree and renders the current page's children as link blocks whose href
 * ends in the child's index. It records that index in childNodes, and openLink and openLinkInMode
 * map a clicked index back to a node through that table. The public constructor fixes the node and
 * page size, then initControls builds the toolbar, wires this package's listener classes and
 * queues the first load through ContentInitTask.
 */
package app.search2;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import jComponents.ActionCallback;
import jComponents.ScalableIconLabel;
import jComponents.ToolTipButton;

import app.config.Favorite;
import app.config.SortOrder;
import app.config.ViewSettings;
import app.database.FavoritesTree;
import app.database.TreeItem;
import app.license.AppState;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.search3.SaveState;
import app.ui.SearchableComboBox;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;

import base.DocumentRecord;
import base.Link;
import base.LinkType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Címmutató ablak: az aktuális fa-csomópont gyermekeit lapozható HTML listaként jeleníti meg.
 */
public class ContentFrame extends ResultFrame implements ActionCallback {
	private static final String TEMPLATE_PAGE = "ListTableOfContent.html";
	/**
	 * Page-size choices offered by the combo; initControls selects "Mind" when pageSize is
	 * 9999999.
	 */
	private final DefaultComboBoxModel contentPageSizeModel = new DefaultComboBoxModel(new String[] { "100", "250", "500", "Mind" } );

	private ToolTipButton upButton = new ToolTipButton(new SearchableComboBox("arrow_dir_up.png"));
	private ToolTipButton windowSearchButton = new ToolTipButton(new SearchableComboBox("bt303.png"));
	JTextField searchField = new JTextField();
	private ScalableIconLabel clearButton = new ScalableIconLabel(new SearchableComboBox("remove3.png")); 
	private ScalableIconLabel searchButton = new ScalableIconLabel(new SearchableComboBox("bt302.png"));

	private JToolBar.Separator separator = new JToolBar.Separator(null);
	JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private static final int SEARCH_FIELD_WIDTH = 200;
	/**
	 * True while the search field lacks focus: SearchFocusListener clears it on focus gain and
	 * sets it on focus loss, and ContentInitTask sets it before the first load. It tints the field
	 * only together with the project's highlight setting.
	 */
	private boolean highlighted;
	
	JComboBox sortOrderBox = new JComboBox();

	/**
	 * Package-visible so the listener classes can read it; assign it through setCurrentNode so
	 * nodePath stays in step.
	 */
	DefaultMutableTreeNode currentNode = null;
	/**
	 * Names from the root down to currentNode, used by reopenCurrentNode to find the node again in
	 * a rebuilt tree.
	 */
	private String[] nodePath = null;
	/**
	 * Last mode applied to the toolbar; null means the toolbar has not been built yet, which makes
	 * the next applyViewMode do its one-time setup.
	 */
	private ViewMode viewMode = null;
	
	/**
	 * Maps an Integer child index to its node for the page last built, plus key -1 for the node
	 * the up button opens. TreeItem and SaveState children get entries; DocumentRecord children do
	 * not, since their links come from AppUtils.getDocumentLink.
	 */
	private Hashtable childNodes = new Hashtable();
	/**
	 * Taskbar button for this frame; while it is null, setWindowTitle changes nothing.
	 */
	protected JButton windowButton;
	private static final String DIV_OPEN_FORMAT = "<div class=\"%s\">";
	private static final String ITEM_CLASS = "Item";
	private static final String ITEM_NOT_SUBSCRIBED_CLASS = "ItemNotSubscribed";
	private static final String DIV_CLOSE = "</div>\r\n";
	private static final String SEARCH_HINT = "...írja ide a keresését+ENTER";
	private static final String PUBLISHED_LABEL = "Megjelenített:";


	public ContentFrame(DefaultMutableTreeNode node) {
		this(TEMPLATE_PAGE);

		setWaiting(true);
		
		// Must come before initControls, because applyViewMode there classifies currentNode to
		// pick the toolbar controls.
		setCurrentNode(node);

		title = "Címmutató - Jogkódex";
		// 9999999: minden elem egy lapon ("Mind")
		pageSize = 9999999;
		// Runs after pageSize is set, since the combo selection and the hidden navigation are
		// derived from it.
		this.initControls();
		
		// The button starts with the fixed title; buildPageHtml later renames it after the current
		// node.
		windowButton = AppStart.getSession().getDesktop().getTaskBar().addFrameButton(title, this);
	}

	/**
	 * Ez a konstruktor a belső példányosításokra szolgál.
	 */
	private ContentFrame(String page) {
		super(page, true);
	}

	private void setCurrentNode(DefaultMutableTreeNode node) {
		currentNode = node;
		nodePath  = FavoritesTree.getPathNames(currentNode);
	}

	/**
	 * Az aktuálisan megjelenített csomópont.
	 */
	public final DefaultMutableTreeNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Az aktuális csomópont útvonalának nevei.
	 */
	public final String[] getNodePath() {
		return nodePath;
	}

	/**
	 * Changes only the taskbar button's text and tooltip; the frame's own title is set separately
	 * with setTitle in buildPageHtml.
	 */
	protected final void setWindowTitle(String title) {
		if (windowButton != null) {
			windowButton.setText(title);
			windowButton.setToolTipText(title);
		}
	}

	/**
	 * Visszaugrás az aktuális útvonal gyökér alatti első szintjére.
	 */
	public final void goToTopLevelNode() {
		// Skips entering the waiting state when the glass pane is already up.
		if (!isGlassPaneShown()) setWaiting(true);
		
		// Index 1 of the path is the node just below the root, so currentNode must be at level 1
		// or deeper; at the root the path has one element and this index throws. The page is not
		// reloaded here.
		setCurrentNode((DefaultMutableTreeNode) currentNode.getPath()[1]);
	}

	/**
	 * Az adott útvonalon lefelé haladva szintenként beállítja az aktuális csomópontot. A lapindex csak
	 * akkor marad meg, ha az útvonal utolsó szintjéig eljutott, különben törlődik.
	 */
	public final void openPath(TreeNode[] path) {
		if (path == null) return;

		try {
			// Page index from before the walk, restored only for a match at the final level.
			int tmpIndex = pageIndex;

			boolean found = true;
			// Matching path[2] among currentNode's children presumes currentNode stands for
			// path[1]. The walk stops at the first level with no match, leaving currentNode at the
			// deepest match. Example: for a path of length 4, matches at levels 2 and 3 restore
			// the saved pageIndex. If level 3 fails, pageIndex stays 0 from level 2. With length 2
			// or less the loop never runs and pageIndex is untouched.
			for (int level=2; found && level<path.length; level++) {
				found = false;
				
				// Refreshes the node's children before they are searched, so branches loaded just
				// now can match.
				AppStart.getSession().getLibraryTree().updateNodeSafely(currentNode);
				for (Enumeration children = currentNode.children(); children.hasMoreElements(); ) {
					DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) children.nextElement();
					// Nodes match by equal user objects rather than identity, so a path taken from
					// a rebuilt tree still resolves; path entries that are not
					// DefaultMutableTreeNode never match.
					if ((path[level] instanceof DefaultMutableTreeNode) && ((DefaultMutableTreeNode) path[level]).getUserObject().equals(dmt.getUserObject())) {
						setCurrentNode(dmt);
						pageIndex = level != path.length-1 ? 0 : tmpIndex;
						found = true;
						break;
					}
				}
			}
		}
		catch (Exception ex) {
			AppUtils.logException(ex);
		}
		finally {
			// Reloads in every case, including after an exception or a partial match.
			reload();
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		updateButtonStyles();
		updateSearchFieldColors();
	}

	/**
	 * Az eltárolt útvonal alapján újra megkeresi és megnyitja az aktuális csomópontot.
	 */
	public final void reopenCurrentNode() {
		// Applies only to paths under favorites; for any other path the method does nothing.
		if (nodePath != null && FavoritesTree.isFavoritesPath(nodePath)) {
			FavoritesTree tree = AppStart.getSession().getLibraryTree();
			DefaultMutableTreeNode dmn = null;
			// If the lookup fails, the old currentNode is kept and is still reopened through
			// openPath.
			if ((dmn = tree.findNodeByPath(nodePath)) != null) {
				setCurrentNode(dmn);
			}
			openPath(currentNode.getPath());
		}
	}

	/**
	 * Az aktuális gomb kombináció meghatározása.
	 */
	final ViewMode detectViewMode() {
		ViewMode viewMode = ViewMode.NORMAL;
		// The favorite-folder test comes first, so a node passing both tests counts as FAVORITE;
		// anything else is NORMAL.
		if (FavoritesTree.isFavoriteFolder(currentNode)) viewMode = ViewMode.FAVORITE;
		else if (FavoritesTree.isSearchNode(currentNode)) viewMode = ViewMode.PRODUCT;
		return viewMode;
	}

	/**
	 * Az aktuális gomb kombináció megjelenítése.
	 */
	private void applyViewMode() {
		ViewMode viewMode;
		// Returns at once when the mode is unchanged, which keeps the call cheap after every page
		// build.
		if ((viewMode = detectViewMode()) == this.viewMode) return;
		
		if (this.viewMode == null) {
			toolBar.setBorder(BorderFactory.createEmptyBorder(3, 5, 2, 0));
			searchField.setPreferredSize(new Dimension(SEARCH_FIELD_WIDTH, searchButton.getPreferredSize().height)); 
			searchField.setMaximumSize(searchField.getPreferredSize());
			searchField.setFont(searchField.getFont().deriveFont(14.0f));

			searchButton.setBorder(BorderFactory.createEmptyBorder());
			searchPanel.add(Box.createHorizontalStrut(5));
			searchPanel.add(clearButton);
			searchPanel.add(Box.createHorizontalStrut(3));
			searchPanel.add(searchField);
			searchPanel.add(searchButton);
			searchPanel.add(Box.createHorizontalStrut(3));
			searchPanel.setOpaque(false);
			shownCountLabel.setText(PUBLISHED_LABEL);
			
			pageSizeCombo.setEnabled(false);
			
			// Each later insert at a lower index shifts searchPanel one place right, so it ends up
			// after upButton and the first separator.
			toolBar.add(searchPanel, 2);
			toolBar.add(upButton, 0);
			toolBar.add(new JToolBar.Separator(null), 1);
			toolBar.add(Box.createHorizontalStrut(1));
			toolBar.add(new JToolBar.Separator(null));
			toolBar.add(windowSearchButton);
			toolBar.add(separator);
			toolBar.add(Box.createHorizontalStrut(3));
			for (SortOrder mode : ViewSettings.SORT_MODES) {
				sortOrderBox.addItem(mode.getLabel());
			}
			// The combo is filled and selected before initControls adds SortOrderListener, so
			// these calls cause no sort change or reload.
			sortOrderBox.setSelectedItem(AppStart.getSession().getSession().getProject().getSortMode().getLabel());
			toolBar.add(sortOrderBox);

			// All mode-dependent controls start hidden; the second switch below shows those the
			// new mode needs.
			searchPanel.setVisible(false);
			separator.setVisible(false);
			sortOrderBox.setVisible(false);
			updateButtonStyles();
		}	
		else switch (this.viewMode) {
			// With a previous mode, hides what it had shown: FAVORITE had the separator, sort box
			// and search panel, PRODUCT only the search panel.
			case FAVORITE: {
				separator.setVisible(false);
				sortOrderBox.setVisible(false);
				searchPanel.setVisible(false);
				break;
			}
			case PRODUCT: {
				searchPanel.setVisible(false);
				break;
			}
			default: {
				break;
			}
		}
		// Shows the controls of the new mode; NORMAL leaves all three hidden.
		switch (viewMode) {
			case FAVORITE: {
				separator.setVisible(true);
				sortOrderBox.setVisible(true);
				// a keresőpanel kedvencek esetén is látszik
			}
			case PRODUCT: {
				searchPanel.setVisible(true);
				break;
			}
			default: {
				break;
			}
		}
		
		// Stored last, so the early return above matches only a mode that has been fully applied.
		this.viewMode = viewMode;
	}

	/**
	 * A gombok keretének beállítása.
	 */
	private void updateButtonStyles() {
		// The null checks let this run from updateUI before this class's field initializers have
		// run, as when a superclass constructor calls updateUI.
		if (upButton != null) upButton.setBorderPainted(true);
		if (windowSearchButton != null) windowSearchButton.setBorder(BorderFactory.createEmptyBorder());
		updateSearchButtonBackground();
	}

	/**
	 * Gombkezelők felaggatása.
	 */
	private void initControls() {
		pageSizeCombo.setModel(contentPageSizeModel);
		pageSizeCombo.getModel().setSelectedItem(pageSize == 9999999 ? "Mind" : Integer.toString(pageSize));
		// With every child on one page, the page navigation is hidden.
		if (pageSizeCombo.getSelectedItem() == "Mind") setNavigationVisible(false);

		applyViewMode();

		searchField.setToolTipText("Keresés a dokumentumok szövegében (ebben a faágban és az ebből nyíló faágakban)");
		
		AppUtils.setPromptText(searchField, SEARCH_HINT);

		upButton.setPreferredSize(BUTTON_SIZE);
		upButton.setToolTipText("Egy szinttel feljebb");
		upButton.setBorderPainted(true);
		upButton.addActionListener(new UpButtonListener(this));
		
		windowSearchButton.setToolTipText("Keresés az ablakban látható címszövegeken");
		windowSearchButton.setBorder(BorderFactory.createEmptyBorder());
		windowSearchButton.addActionListener(new WindowSearchListener(this));
		
		searchField.addFocusListener(new SearchFocusListener(this));
		
		clearButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clearButton.addMouseListener(new SearchClearMouseListener(this));
		searchField.addKeyListener(new SearchKeyListener(this));
		sortOrderBox.addActionListener(new SortOrderListener(this));

		if (!isVisible()) setVisible(true);
		searchButton.addMouseListener(new SearchButtonMouseListener(this));

		// The first highlight and page load are queued on the event dispatch thread through
		// ContentInitTask instead of running inside the constructor.
		SwingUtilities.invokeLater(new ContentInitTask(this));
	}

	/**
	 * A keresőmező tartalmával indít keresést.
	 */
	void runSearch() {
		String filter;
		// Does nothing while the search panel is hidden or the field is disabled, which covers
		// NORMAL mode.
		if (searchPanel.isVisible() && searchField.isEnabled()) {
			filter = searchField.getText();
			// The prompt text counts as an empty query.
			if (SEARCH_HINT.equals(filter)) filter = "";
			
			ViewMode viewMode = detectViewMode();
			// PRODUCT searches within currentNode, and FAVORITE calls the desktop search with
			// true; NORMAL matches no case and starts nothing.
			switch (viewMode) {
				case PRODUCT: {
					AppStart.getSession().getDesktop().search(currentNode, filter);
					break;
				}
				case FAVORITE: {
					AppStart.getSession().getDesktop().search(true, filter);
					break;
				}
			}
		}
	}

	/**
	 * A lap HTML tartalmának összeállítása.
	 */
	@Override
	protected final String buildPageHtml() {
		// A fresh table per build, so indices from an earlier page no longer resolve.
		childNodes = new Hashtable();
		// Key -1 holds the parent, or the node itself at the root, so going up from the root
		// reloads the same node.
		childNodes.put(Integer.valueOf(-1), currentNode.getLevel() == 0 ? currentNode : (DefaultMutableTreeNode) currentNode.getParent());

		StringBuffer contents = new StringBuffer();
		
		try {
			AppStart.getSession().getLibraryTree().updateNodeSafely(currentNode);
		}
		catch (Exception ex) {
			AppUtils.logException(ex);
			// When the refresh fails, the error is logged and null is returned instead of HTML.
			return null;
		}
		
		upButton.setEnabled(currentNode.getParent() != null);
		ViewMode viewMode = detectViewMode();
		
		String fullPath = FavoritesTree.getPathText(currentNode);
		// Example: with path text "A \ B" the frame title becomes the base title followed by " \ A
		// \ B"; an empty path leaves the base title alone.
		setTitle(AppUtils.isNotEmpty(fullPath) ? title + " \\ " + fullPath : title);
		
		setWindowTitle(AppUtils.isNotEmpty(fullPath) ? currentNode.toString() : "Címmutató");
		
		// Counts all children, not only those on this page, and feeds the item-count placeholder.
		resultCount = currentNode.getChildCount();

		// Incremented for every child, including types that render nothing, so a link's index
		// equals the child's position under currentNode.
		int childIndex = 0;
		for (Enumeration children = currentNode.children(); children.hasMoreElements(); ) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) children.nextElement();

			// Example: pageSize 100 and pageIndex 2 skip indices 0 to 199 and stop at 300,
			// rendering 200 to 299; with 9999999 and pageIndex 0 every child is rendered.
			if (childIndex < pageSize * pageIndex) {
				childIndex++;
				continue;
			}
			if (childIndex >= pageSize * pageIndex + pageSize) break;
			
			if (dmt.getUserObject() instanceof TreeItem) {
				TreeItem item = (TreeItem) dmt.getUserObject();
				String divOpenTag = String.format(DIV_OPEN_FORMAT, ITEM_CLASS);
				
				contents.append(buildItemHtml(item, childIndex, divOpenTag, DIV_CLOSE));
				childNodes.put(Integer.valueOf(childIndex), dmt);
			}
			else if (dmt.getUserObject() instanceof DocumentRecord) {
				contents.append(buildSubscriptionHtml((DocumentRecord) dmt.getUserObject(), DIV_OPEN_FORMAT, ITEM_CLASS, ITEM_NOT_SUBSCRIBED_CLASS, DIV_CLOSE, viewMode));
			}
			else if (dmt.getUserObject() instanceof SaveState) {
				contents.append(String.format(DIV_OPEN_FORMAT, ITEM_CLASS));
				SaveState ss = (SaveState) dmt.getUserObject();
				// A save state renders as offline when auto-update is off and it is not in list
				// mode.
				String classname = !AppConfig.isAutoUpdateEnabled() && !ss.isListMode() ? "OFFLINE_LINK" : "DOCUMENT_LINK";
				// The href ends in the child index, the same key stored in childNodes for
				// openLink.
				contents.append("<a class=\"").append(classname).append("\" href=\"http://").append("treenode").append("/").append(childIndex).append("\">").append(ss.describe()).append("</a>");
				childNodes.put(Integer.valueOf(childIndex), dmt);
				contents.append(DIV_CLOSE);
			}		
			childIndex++;
		}

		String page2Show = html
			.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()))
			.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()))
			.replace("-*CONTENTS*-", contents.toString())
			.replace("-*TITLE*-", currentNode.toString())
			.replace("-*ITEMCOUNT*-", String.valueOf(resultCount))
			.replace("-*QUERY*-", "");
		
		// Runs after rendering so the toolbar matches the node just shown.
		applyViewMode();
		
		return page2Show;
	}

	/**
	 * Egy HTML blokk legyártása egy TreeItem leírására.
	 */
	public static String buildItemHtml(TreeItem item, int childIndex, String divOpenTag, String divCloseTag) {
		// OFFLINE_LINK when auto-update is off and the product cache has not loaded the product
		// keyed by the item's rank; otherwise NODE_LINK.
		String classname = !AppConfig.isAutoUpdateEnabled() && !AppStart.getSession().getProductCache().isProductLoaded(Integer.valueOf(item.getRank())) ? "OFFLINE_LINK" : "NODE_LINK";
		return divOpenTag + "<a class=\"" + classname + "\" href=\"http://" + "treenode" + "/" + childIndex + "\">" + item.getTitle() + "</a>" + divCloseTag;
	}

	/**
	 * Produces the same block without the favorites date, since NORMAL never passes the FAVORITE
	 * check.
	 */
	public static String buildSubscriptionHtml(DocumentRecord documentRecord, String divOpenFormat, String itemClass, String classSuffix, String divClose) {
		return buildSubscriptionHtml(documentRecord, divOpenFormat, itemClass, classSuffix, divClose, ViewMode.NORMAL);
	}

	/**
	 * Egy HTML blokk legyártása egy DocumentRecord leírására.
	 * 
	 * @param documentRecord Az érintett elem.
	 * @param divOpenFormat A nyitó blokkcímke.
	 * @param itemClass A stílus előfizetett elem esetén.
	 * @param classSuffix A stílus, ha az elemre nincs előfizetés.
	 * @param divClose A záró blokkcímke.
	 * @return A teljes HTML kód.
	 */
	public static String buildSubscriptionHtml(DocumentRecord documentRecord, String divOpenFormat, String itemClass, String classSuffix, String divClose,
			ViewMode viewMode)
	{
		StringBuilder contents = new StringBuilder(); 
		int id = documentRecord.getDocumentKey();
		// itemClass is used when the registry reports the product enabled, and classSuffix
		// otherwise.
		boolean sub = ProductRegistry.isProductEnabled(id, false, false); 
		contents.append(String.format(divOpenFormat, sub ? itemClass : classSuffix));
		contents.append(AppUtils.openingTags(documentRecord));
		contents.append(AppUtils.getDocumentLink(id));
		// The date the document was added is appended only in FAVORITE mode with
		// AppState.isFlagE() set.
		if (viewMode == ViewMode.FAVORITE && AppState.isFlagE()) {
			Favorite favorite;
			HashMap ids;
			// id is boxed to Integer for the lookup, so the map's keys must be Integer; the value
			// is read as a Long of epoch milliseconds and formatted with WelcomeFrame.DATE_FORMAT.
			if ((favorite = Favorite.findById(id)) != null && (ids = favorite.getIds()) != null && ids.containsKey(id)) {
				contents.append(", Bekerülés ideje:" + WelcomeFrame.DATE_FORMAT.format(new Date(((Long) ids.get(id)).longValue())));
			}
		}
		contents.append(AppUtils.closingTags(documentRecord));
		contents.append(divClose);
		return contents.toString();
	}

	@Override
	public void dispose() {
		openFrames.remove(this);
		super.dispose();
	}
	@Override
	protected final void onInit() {
		// Records the frame's position at initialisation in the shared openFrames map, keyed by
		// the frame; dispose removes it.
		openFrames.put(this, new Point(getX(), getY()));
	}
	private void unregister() {
		openFrames.remove(this);
	}
	
	/**
	 * Ezt hívja link választásakor. Ha a link mögötti objektum egy mentett keresés,
	 * akkor a megfelelő összeállítás jelenik meg.
	 * 
	 * @param childIndex A kiválasztott elem indexe (-1 esetén a szülő).
	 */
	@Override
	public final void openLink(int childIndex) {
		// The scroll state is saved before currentNode moves away from the page being left.
		saveScrollState(childIndex);
		setCurrentNode((DefaultMutableTreeNode) childNodes.get(Integer.valueOf(childIndex)));
		// A save state opens in its own view, either the desktop view or a document list depending
		// on list mode, and this page is not rebuilt.
		if (currentNode.getUserObject() instanceof SaveState) {
			SaveState ss = (SaveState) currentNode.getUserObject();
			if (ss != null) {
				if (!ss.isListMode()) AppStart.getSession().getDesktop().openSaveState(ss);
				else DocumentListFrame.openFromSnapshot(ss);
			}
			return;
		}
		
		if (!isGlassPaneShown()) setWaiting(true);
		// Going up restores the page index from popPageHistory; going down always starts at page
		// 0.
		pageIndex = childIndex == -1 ? popPageHistory() : 0;
		reloadPage(true);
	}

	/**
	 * Címmutató link esetén új ablakban nyitja meg a csomópontot, egyébként az ősosztály kezeli.
	 */
	@Override
	public final void openLinkInMode(int childIndex, int position, Link link, OpenMode openMode) {
		// Tree-content links open the chosen child in a new ContentFrame on the desktop pane;
		// every other link goes to ResultFrame.
		if (link != null && link.getType() == LinkType.TREE_CONTENT) {
			// This also makes the child this frame's currentNode before it is handed to the new
			// frame.
			setCurrentNode((DefaultMutableTreeNode) childNodes.get(Integer.valueOf(childIndex)));
			ContentFrame cf = new ContentFrame(currentNode);
			AppStart.getSession().getDesktop().getDesktopPane().add(cf);
			cf.setVisible(true);
		}
		else super.openLinkInMode(childIndex, position, link, openMode);
	}

	/**
	 * The argument becomes the highlight flag, which is true while the search field is unfocused,
	 * as SearchFocusListener sets it.
	 */
	public final void setHighlighted(boolean mouseOut) {
		highlighted = mouseOut;
		updateSearchFieldColors();
	}

	/**
	 * A beállítás ezt a kiemelési állapotot ellenőrzi.
	 */
	@Override
	public final void updateSearchFieldColors() {
		if (searchField != null) {
			// The highlight applies only while unfocused and when the highlightSearchFields view setting is on.
			boolean bkColor = highlighted && AppStart.getSession().getSession().getProject().isHighlightSearchFields();

			searchField.setForeground(Color.BLACK);
			searchField.setBackground(bkColor ? UiResources.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE);
		}
		updateSearchButtonBackground();
	}

	/**
	 * A keresőgomb hátterének beállítása a kiemelési állapot szerint.
	 */
	private void updateSearchButtonBackground() {
		if (searchButton != null) {
			boolean bkColor = highlighted && AppStart.getSession().getSession().getProject().isHighlightSearchFields();
			
			// Under the look and feel class imported above, the button is transparent with no
			// background; other look and feels get an opaque button coloured like the field.
			if (AppStart.getSession().getSession().getProject().getLookAndFeelClass().equals(KodexLookAndFeel.class.getName())) {
				searchButton.setOpaque(false);
				searchButton.setBackground(null);	
			}
			else {
				searchButton.setOpaque(true);
				searchButton.setBackground(bkColor ? UiResources.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE);
			}
		}
	}
}
