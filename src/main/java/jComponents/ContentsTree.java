/*
 * Shows a document's table of contents as a Swing tree and keeps the component's size matched to
 * its visible rows. TreeReloadTask calls rebuild to turn the controller's pending document
 * elements into RowTreeNode rows. It then reopens the rows the user opened, which carry the flag
 * set by accept, expandToPath and the key handler. The expand methods mark the controller busy and
 * run a task through ProgressSupport with this tree as callback; onComplete then gets the MODE
 * value back and either calls updateSize or clears the busy flag. Sizes come from measureNode
 * walking the visible rows, and applySize sets them on the component.
 */
package jComponents;

import hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer;

import app.DateCodes;
import app.license.AppState;
import app.loader.YearRange;
import app.search.ResponseReader;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.CompletionCallback;
import app.util.DebouncedNodeCallback;
import app.util.NodeCallback;
import base.DocElement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ContentsTree extends JTree implements NodeCallback, CompletionCallback {
	
	/**
	 * Values handed to ProgressSupport as the result for onComplete: ALL and TOP lead to a resize,
	 * NONE clears the busy flag.
	 */
	private static final int MODE_ALL = 0;
	private static final int MODE_TOP = 1;
	private static final int MODE_NONE = 2;
	/**
	 * Gets this tree as its NodeCallback. TreeMouseHandler schedules single clicks on it, while
	 * double clicks and reloadTree cancel whatever is pending.
	 */
	DebouncedNodeCallback updateTimer = new DebouncedNodeCallback(this, 180);

	/**
	 * Guards clearChildren and rebuild, so a clear and a rebuild of the node structure do not
	 * interleave.
	 */
	private Object lock = new Object();
	DocumentFrame controller;
	/**
	 * Document mode seen at the end of the last TreeReloadTask; a reload keeps user-opened rows
	 * only while the mode is unchanged.
	 */
	int lastVersion;
	TocPanel layoutInfo;
	/**
	 * Depth used by the two-level expansions: the root and its children expand, and grandchildren
	 * collapse.
	 */
	static final int DEPTH_LIMIT = 2;
	private static final String jumpHint = "Duplaklikk az ideugráshoz!";
	/**
	 * Left plus right cell insets of the renderer, which adjustForInsets subtracts from the
	 * indent.
	 */
	private final int horizontalInsets = KodexTreeCellRenderer.cellInsets.left + KodexTreeCellRenderer.cellInsets.right;
	/**
	 * Stays true until the first rebuild finishes; while it is true, updateSize computes a size
	 * but schedules no resize.
	 */
	private boolean initialized = true;
	/**
	 * Set by rebuild when any shown element has a level above 3.
	 */
	private boolean deepNodes = false;
	
	/**
	 * Marks the controller busy. The resize runs through ProgressSupport, and its MODE_NONE
	 * completion reaches onComplete, which clears the busy flag again.
	 */
	private void scheduleResize(double w,double h) {
		this.controller.setBusy(true);
		ProgressSupport.runAsyncWithCallback(new ResizeTask(this,w,h),
				this, MODE_NONE);
	}
	public final void updateSize() {
		Dimension dim = computeFullSize();

		if (!this.initialized)
			scheduleResize(dim.getWidth(), dim.getHeight());
	}
	
	/**
	 * The viewport width is a lower bound, so a narrow tree still fills the view: a measured width
	 * of 150 in a viewport 300 wide gives 300. Preferred, actual and maximum size are set to the
	 * same value.
	 */
	void applySize(double w,double h) {
		int viewportWidth = layoutInfo.getViewportWidth();
		this.setPreferredSize(new Dimension((int)Math.max(viewportWidth,w),(int)h));
		this.setSize(new Dimension((int)Math.max(viewportWidth,w),(int)h));
		this.setMaximumSize(new Dimension((int)Math.max(viewportWidth,w),(int)h));
		this.revalidate();
		this.repaint();
	}

	/**
	 * Measures the visible tree as if the selected node were expanded, for use right after an
	 * expansion.
	 */
	Dimension computeSelectedWidth() {
		Dimension dim = measureNode((RowTreeNode) getModel().getRoot(),
				(RowTreeNode) this.getLastSelectedPathComponent(), null);
		return adjustForInsets(dim);
	}

	/**
	 * Measures the visible tree as if the selected node were collapsed, so a collapse shrinks the
	 * height at once.
	 */
	Dimension computeSelectedHeight() {
		Dimension dim = measureNode((RowTreeNode) getModel().getRoot(), null,
				(RowTreeNode) this.getLastSelectedPathComponent());
		return adjustForInsets(dim);
	}

	private Dimension computeFullSize() {
		Dimension dim = measureNode((RowTreeNode) getModel().getRoot(), null,
				null);
		return adjustForInsets(dim);
	}

	/**
	 * Without layout info the raw size is returned. Otherwise the indent minus the cell insets
	 * comes off the width, so an indent of 16 with insets 2+2 shrinks the width by 12.
	 */
	private Dimension adjustForInsets(Dimension dim) {
		if (this.layoutInfo == null)
			return dim;
		int indentWidth = this.layoutInfo.getIndent() - this.horizontalInsets;

		return new Dimension((int) (dim.getWidth() - indentWidth), (int) dim
				.getHeight());
	}

	/**
	 * Returns the widest indent and the summed row heights of n's visible subtree. select is
	 * treated as expanded and collapse as collapsed, whatever the tree state says; a null node
	 * measures 0x0.
	 */
	private Dimension measureNode(RowTreeNode n, RowTreeNode select,
			RowTreeNode collapse) {
		if (n == null)
			return new Dimension();
		// The root row adds nothing to the width or the height.
		int x = n == this.getRootNode() ? 0 : n.getIndent();
		int y = n == this.getRootNode() ? 0 : n.getRowHeight();
		TreePath p = new TreePath(n.getPath());

		// Example: two root children with indents 20 and 40 and row height 18, the second expanded
		// with one child at indent 60, give width 60 and height 54.
		if (n != collapse && (n == select || this.isExpanded(p))) {
			Enumeration en = n.children();

			while (en.hasMoreElements()) {
				RowTreeNode childNode = (RowTreeNode) en.nextElement();
				Dimension child = measureNode(childNode, select, collapse);

				if (child.getWidth() > x)
					x = (int) child.getWidth();
				y += (int) child.getHeight();
			}
		}
		return new Dimension(x, y);
	}

	/**
	 * Returns null off any row, so no tooltip shows. The node text is appended to the hint only
	 * when the row's indent reaches past the viewport width plus the layout indent.
	 */
	@Override
	public final String getToolTipText(MouseEvent e) {
		if (this.getRowForLocation(e.getX(), e.getY()) == -1)
			return null;
		TreePath curPath = this.getPathForLocation(e.getX(), e.getY());
		RowTreeNode n = (RowTreeNode) curPath.getLastPathComponent();
		boolean fitsInViewport = true;

		if (this.getParent() instanceof JViewport) {
			JViewport vp = (JViewport) this.getParent();
			int indent = this.layoutInfo == null ? 0 : layoutInfo.getIndent();

			fitsInViewport = n.getIndent() < (vp.getExtentSize().getWidth() + indent); 
		}

		return formatTooltip(n.toString(),fitsInViewport);
	}

	@Override
	public final Point getToolTipLocation(MouseEvent e) {
		return AppUtils.tooltipLocation(this, e);
	}
	
	private static String formatTooltip(String t,boolean fit) {
		return fit ? jumpHint : jumpHint + " - " + t;
	}

	/**
	 * The model starts with a root and one loading placeholder row; TreeReloadTask clears it
	 * before rebuild.
	 */
	public ContentsTree(TocPanel layoutInfo, DocumentFrame controller) {
		
		super(new DefaultTreeModel(new RowTreeNode("Tartalomjegyzék",
				0)));

		updateTimer.start();
		this.controller = controller;
		this.layoutInfo = layoutInfo;
		// A click count of 100 keeps double clicks from toggling rows and leaves them to
		// TreeMouseHandler, which navigates instead.
		this.setToggleClickCount(100);
		this.setEditable(false);
		this.addTreeExpansionListener(new ExpansionResizeListener());
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setShowsRootHandles(true);
		((DefaultTreeModel) this.getModel()).insertNodeInto(new RowTreeNode(
				"Betöltés...", 3), this.getRootNode(), 0);
		((DefaultTreeModel) this.getModel())
				.nodeStructureChanged(this.getRootNode());
		ToolTipManager.sharedInstance().registerComponent(this);
		// Left and right are rebound here and handled by TreeKeyHandler, which expands or
		// collapses the selection and consumes the event.
		AppUtils.replaceKeyBinding(this, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				JComponent.WHEN_FOCUSED);
		AppUtils.replaceKeyBinding(this, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				JComponent.WHEN_FOCUSED);
		this.addKeyListener(new TreeKeyHandler(this));
		this.addMouseListener(new TreeMouseHandler(this));
	}

	/**
	 * Clearing the renderer first lets the look and feel install its default one, which is then
	 * wrapped once; the instanceof check keeps a later updateUI from wrapping a wrapper.
	 */
	@Override
	public final void updateUI() {
		this.setCellRenderer(null);
		super.updateUI();
		
		if (this.getCellRenderer()==null) {
			this.setCellRenderer(new TreeCellRendererWrapper(this,new DefaultTreeCellRenderer()));
		}
		else if(!(this.getCellRenderer() instanceof TreeCellRendererWrapper)) {
			this.setCellRenderer(new TreeCellRendererWrapper(this,this.getCellRenderer()));
		}
	}

	final RowTreeNode getRootNode() {
		return (RowTreeNode) ((DefaultTreeModel) this.getModel()).getRoot();
	}

	public final DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel) this.getModel();
	}

	/**
	 * Adds the paths of flagged nodes to r, starting with n itself. It descends only into children
	 * that are expanded, so flags under collapsed rows are not collected.
	 */
	List collectExpandedPaths(RowTreeNode n, List r) {
		if (n.isFlagged()) {
			r.add(new TreePath(n.getPath()));
		}

		Enumeration en = n.children();

		while (en.hasMoreElements()) {
			RowTreeNode child = (RowTreeNode) en.nextElement();

			if (this.isExpanded(new TreePath(child.getPath())))
				collectExpandedPaths(child, r);
		}
		return r;
	}

	public final boolean hasDeepNodes() {
		return this.deepNodes;
	}

	/**
	 * Follows p from the root, at each step taking the first child whose DocElement has the same
	 * getSszCode value or the same text as p's element. p may come from a cleared tree, so nodes
	 * match by content, not identity. On a miss the walk stops, and the deepest matched node is
	 * expanded and flagged if it was not already expanded; with no match at all, the root is the
	 * target.
	 */
	void expandToPath(TreePath p) {
		boolean matched = true;
		RowTreeNode n = this.getRootNode();

		for (int i = 1; matched && i < p.getPath().length; i++) {
			matched = false;

			Enumeration en = n.children();

			while (en.hasMoreElements()) {
				RowTreeNode child = (RowTreeNode) en.nextElement();

				DocElement left = (DocElement) child.getUserObject();
				DocElement right = (DocElement) ((RowTreeNode) p.getPath()[i])
						.getUserObject();

				if (left != null && right != null) {
					if ((left).getSszCode() == right.getSszCode()
							|| left.toString().equals(right.toString())) {
						matched = true;
						n = child;
						break;
					}
				}
			}
		}

		TreePath t = new TreePath(n.getPath());

		if (!this.isExpanded(t)) {
			this.expandPath(t);
			n.setFlagged(true);
		}
	}
	
	/**
	 * Same matching walk as expandToPath, but it only returns the deepest node matched.
	 */
	private RowTreeNode findNodeForPath(TreePath p) {
		boolean matched = true;
		RowTreeNode n = this.getRootNode();

		for (int i = 1; matched && i < p.getPath().length; i++) {
			matched = false;

			Enumeration en = n.children();

			while (en.hasMoreElements()) {
				RowTreeNode child = (RowTreeNode) en.nextElement();

				DocElement left = (DocElement) child.getUserObject();
				DocElement right = (DocElement) ((RowTreeNode) p.getPath()[i])
						.getUserObject();

				if (left != null && right != null) {
					if ((left).getSszCode() == right.getSszCode()
							|| left.toString().equals(right.toString())) {
						matched = true;
						n = child;
						break;
					}
				}
			}
		}

		return n;
	}
	
	private static RowTreeNode createLoadingNode() {
		return new RowTreeNode("Betöltés...",3);
	}

	public final RowTreeNode getSelectedNode() {
		return (RowTreeNode) this.getLastSelectedPathComponent();
	}

	private void insertChild(RowTreeNode c, RowTreeNode p, int i) {
		((DefaultTreeModel) this.getModel()).insertNodeInto(c, p, i);
	}

	public final void reload(boolean expand) {
		ProgressSupport.runOnEdtOrNow(new TreeReloadTask(this, expand));
	}
	
	/**
	 * Recursively empties n's subtree. With userobj true, every user object in it, n's own
	 * included, is set to null first. A node with no children is left untouched, user object
	 * included.
	 */
	void clearChildren(RowTreeNode n, boolean userobj) {
		
		if (n == null || n.getChildCount()==0) return;
		if (userobj) n.setUserObject(null);
		
		synchronized (this.lock) {
			try {
				Enumeration en = n.children();
				
				while(en.hasMoreElements()) {
					this.clearChildren((RowTreeNode) en.nextElement(),userobj);
				}
				
				n.removeAllChildren();
			} catch (NoSuchElementException no) {}
		}
	}
	
	/**
	 * Builds rows from the controller's pending elements. It skips elements that are blank, fail
	 * today's level match for the selected year range, have a negative span or are of an excluded
	 * type. A failure on one element is logged, and only that element is lost.
	 */
	final synchronized void rebuild() {
		synchronized(this.lock) {
			int nodeCount = 0;
			short now = DateCodes.todayCode();
			YearRange item = controller.getSelectedItem();
			
			// path[l] holds the last node placed at level l, and an element of level l hangs under
			// path[l-1]. Levels outside 1 to 19 throw an index exception, which the inner catch
			// logs.
			RowTreeNode[] path = new RowTreeNode[20];
				/* index=0 nem használt (nincs üres hierarchia elem) */ 
			path[1] = this.getRootNode();
			
			// Maps an element to the one it matches; with no selected item the map is empty and
			// nothing is merged.
			Map<DocElement, DocElement> backLinks =
					item==null
						? new HashMap<DocElement,DocElement>()
						: ResponseReader.buildMatchMap(controller.getCurrentLink().getDocument().getPending(),item.getFrom(),item.getTo(),item.isFlagged());
			// When an element is added, the element it matches is mapped to the new node. If that
			// matched element appears later, its text becomes the node's suffix instead of a
			// second node, and the node becomes path[l] so that later children attach to it.
			Map<DocElement,RowTreeNode> nodesMap = new HashMap<DocElement,RowTreeNode>();
			
			try {
				/* 1 elem egy RowTreeNode-nak */

				for (DocElement el :
						this.controller.getCurrentLink().getDocument().getPending()) {

					try {
						if (AppState.isOneOfTypes(el,new byte[]{})
								|| el.isBlank())
							continue;
						if (!AppState
								.matchesLevelWith(el,now,item,false))
							continue;
						if (AppState.isNegativeSpan(el))
							continue;

						if (!AppState.isIncludedType(el.getType(),true))
							continue;

						/* szülő: az eggyel magasabb szint utolsó csomópontja */
						short l = el.getLevel();
						// A level-2 element that comes before any level-1 element falls back to
						// path[1], which starts as the root.
						RowTreeNode p = l == 1 ? this.getRootNode() : path[l - 1];
						
						if (l > 3)
							this.deepNodes = true;

						RowTreeNode existing;
						
						if ((existing=nodesMap.get(el))!=null) {
							existing.setSuffix(el.getText());
							path[l] = existing;
							continue;
						}
						
						RowTreeNode n = new RowTreeNode(el, l + 1);
						this.insertChild(n, p, p.getChildCount());
						nodeCount++;
						path[l] = n;
						
						DocElement orig=null;
						if ((orig=backLinks.get(el))!=null) {
							nodesMap.put(orig,n);
						}
						
					} catch (Exception e) {
						AppUtils.logException(e);
					}
				}
			} catch (Exception e) {
					AppUtils.logException(e);
			}

			// Tells the panel whether the rebuild produced no rows at all.
			this.layoutInfo.setUserExpanded(nodeCount==0);
			// From here on, updateSize schedules real resizes.
			this.initialized = false;
		}
	}

	/**
	 * All three expand methods follow the same pattern: busy on, task through ProgressSupport,
	 * then onComplete with MODE_ALL or MODE_TOP calls updateSize.
	 */
	public final void expandAll() {
		this.controller.setBusy(true);
		ProgressSupport.runAsyncWithCallback(new ExpandAllTask(this),
				this, MODE_ALL);
	}

	void expandAllNodes() {
		this.expandToDepth(this.getRootNode(), Integer.MAX_VALUE, false);
	}

	/**
	 * Like expandToDepthTwo, but leaves flagged subtrees as the user left them.
	 */
	public final void expandToDepthTwoUnexpanded() {
		this.controller.setBusy(true);
		ProgressSupport.runAsyncWithCallback(
				new ExpandTwoLevelsTask(this), this, MODE_TOP);
	}
	
	public final void expandToDepthTwo() {
		this.controller.setBusy(true);
		ProgressSupport.runAsyncWithCallback(
				new ExpandDepthTask(this), this, MODE_TOP);
	}

	void expandTopLevels() {
		this.expandToDepth(this.getRootNode(), ContentsTree.DEPTH_LIMIT, false);
	}

	/**
	 * Children are handled before top, so a node at depth 0 or less is collapsed after its own
	 * subtree. With depth 2 from the root, the root and its children expand and grandchildren that
	 * have children collapse. Leaves are skipped, and with onlyCollapsed set, so are flagged nodes
	 * and everything under them.
	 */
	void expandToDepth(RowTreeNode top, int depth,
			boolean onlyCollapsed) {
		
		if (top == null || top.getChildCount() == 0
				|| onlyCollapsed && top.isFlagged())
			return;
		Enumeration en = top.children();

		while (en.hasMoreElements())
			this.expandToDepth((RowTreeNode) en.nextElement(), depth - 1, onlyCollapsed);
		TreePath p = new TreePath(top.getPath());

		if (depth > 0) {
			if (!this.isExpanded(p))
				this.expandPath(p);
		} else
			this.collapsePath(p);
	}

	/**
	 * Toggles n only if it has children and is still the selected row when the callback arrives.
	 * The flag is set to the new expanded state, so expandToPath can reopen the row after a
	 * reload.
	 */
	@Override
	public final void accept(DefaultMutableTreeNode n) {
		AppUtils.setWaitCursor(this);
		n.getUserObject();

		if (n.getChildCount() != 0) {
			if (this.getLastSelectedPathComponent() == n) {
				TreePath t = new TreePath(n.getPath());
				boolean exp = this.isExpanded(t);

				((RowTreeNode) n).setFlagged(!exp);

				if (exp)
					this.collapsePath(t);
				else
					this.expandPath(t);
			}
		}
		AppUtils.setDefaultCursor(this);
	}

	private void handleCommand(Integer cmd) {

		if (cmd == null)
			return;

		switch (cmd) {
		case MODE_ALL:
		case MODE_TOP:
			this.updateSize();
			break;
		case MODE_NONE:
				ProgressSupport.runOnEdtBlocking(new ClearBusyTask(this));
			break;
		}
	}

	/**
	 * Empties the whole tree, user objects included, notifies the model and drops any pending
	 * click.
	 */
	public final void reloadTree() {
		this.clearChildren(getRootNode(),true);
		((DefaultTreeModel) this.getModel())
				.nodeStructureChanged(this.getRootNode());
		updateTimer.cancelPending();
	}

	@Override
	public final TreeModel getModel() {
		return (DefaultTreeModel) super.getModel();
	}

	/**
	 * The result is the Integer MODE value given to ProgressSupport; null is ignored.
	 */
	@Override
	public final void onComplete(Object result) {
		Integer cmd = (Integer)result;

		if (cmd == null)
			return;

		switch (cmd) {
		case MODE_ALL:
		case MODE_TOP:
			this.updateSize();
			break;
		case MODE_NONE:
				ProgressSupport.runOnEdtBlocking(new ClearBusyTask(this));
			break;
		}
	}
}
