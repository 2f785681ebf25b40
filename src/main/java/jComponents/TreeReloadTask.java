/*
 * Rebuilds the contents tree while keeping the user's view. When the document mode matches the
 * last reload, the paths of flagged rows are collected first. The old rows are cleared with their
 * user objects kept, so those paths can still be matched after rebuild and expansion.
 */
package jComponents;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.tree.TreePath;

final class TreeReloadTask implements Runnable {
	private boolean expand;
	private ContentsTree tree;
	
	TreeReloadTask(ContentsTree tree,boolean expand){
		this.tree = tree;
		this.expand = expand;
	}
	
	@Override
	public final void run() {
		RowTreeNode root = tree.getRootNode();
		List flagged = new LinkedList();

		int mode = tree.controller.getCurrentLink().getDocument().getMode();

		if (mode == tree.lastVersion) {
			tree.collectExpandedPaths(root, flagged);
		}		

		if (root.getChildCount() != 0) {
			tree.clearChildren(root,false);
			tree.getTreeModel().nodeStructureChanged(root);
		}

		tree.rebuild();

		if (expand) tree.expandAllNodes();
		else tree.expandTopLevels();

		Iterator paths = flagged.iterator();
		while (paths.hasNext())
			tree.expandToPath((TreePath) paths.next());

		// After a mode change with rows present, the view scrolls back to the top left.
		if (mode != tree.lastVersion && tree.getRootNode().getChildCount() > 0
				&& tree.getParent() instanceof JViewport) {
			JViewport vp = (JViewport) tree.getParent();
			vp.setViewPosition(new Point(0, 0));
		}

		tree.updateSize();

		tree.lastVersion = tree.controller.getCurrentLink().getDocument().getMode();
	
	}
}
