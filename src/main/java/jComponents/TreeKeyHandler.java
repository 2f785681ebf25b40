package jComponents;

import enter.AppStart;

import base.DocElement;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

final class TreeKeyHandler extends KeyAdapter {
	
	private ContentsTree tree;
	
	TreeKeyHandler(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_RIGHT) {
			if (this.tree.getSelectionPath() != null) this.tree.expandPath(this.tree.getSelectionPath());
			e.consume();
		} else if(e.getKeyCode()==KeyEvent.VK_LEFT) {
			if (this.tree.getSelectionPath() != null) this.tree.collapsePath(this.tree.getSelectionPath());
			e.consume();
		} else if(e.getKeyCode()==KeyEvent.VK_ENTER) {
			RowTreeNode n = this.tree.getSelectedNode();
			if (n != null && n.getUserObject() instanceof DocElement) {
				this.tree.controller.navigateToPage((DocElement)n.getUserObject());
			}
		} else if(e.getKeyCode()==KeyEvent.VK_SPACE) {
			RowTreeNode n = this.tree.getSelectedNode();
			if (n != null) {
				n.setFlagged(this.tree.isExpanded(new TreePath(n.getPath())));
			}
		} else if (e.getKeyCode()==KeyEvent.VK_I && e.isControlDown()&& e.isAltDown()&& e.isShiftDown()) {
			AppStart.getSession().promptOpenDocumentId();
		}
	}
}
