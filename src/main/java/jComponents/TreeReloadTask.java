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
		RowTreeNode r = tree.getRootNode();
		List flagged = new LinkedList();

		int v = tree.controller.getCurrentLink().getDocument().getMode();

		if (v == tree.lastVersion) {
			tree.collectExpandedPaths(r, flagged);
		}		

		if (r.getChildCount() != 0) {
			tree.clearChildren(r,false);
			tree.getTreeModel().nodeStructureChanged(r);
		}

		tree.rebuild();

		if (expand) tree.expandAllNodes();
		else tree.expandTopLevels();

		Iterator i = flagged.iterator();
		while (i.hasNext())
			tree.expandToPath((TreePath) i.next());

		if (v != tree.lastVersion && tree.getRootNode().getChildCount() > 0
				&& tree.getParent() instanceof JViewport) {
			JViewport vp = (JViewport) tree.getParent();
			vp.setViewPosition(new Point(0, 0));
		}

		tree.updateSize();

		tree.lastVersion = tree.controller.getCurrentLink().getDocument().getMode();
	
	}
}
