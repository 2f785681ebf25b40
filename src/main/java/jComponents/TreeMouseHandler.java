/*
 * Mouse handling for ContentsTree: leaving the tree hides the desktop bubble, and left clicks on a
 * row drive both toggling and navigation.
 */
package jComponents;

import enter.AppStart;

import base.DocElement;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseHandler implements MouseListener {
	
	private ContentsTree tree;
	
	TreeMouseHandler(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		AppStart.getSession().getDesktop().hideBubble(true);
	}
	
	@Override
	public final void mouseEntered(java.awt.event.MouseEvent e) {
	}
	
	@Override
	public final void mouseClicked(java.awt.event.MouseEvent e) {
		TreePath curPath = null;
		
		int x = e.getX();
		int y = e.getY();

		curPath = this.tree.getPathForLocation(x, y);
		DefaultMutableTreeNode n = curPath!=null ? 
				(DefaultMutableTreeNode)curPath.getLastPathComponent() : null;
		
		// A single left click on a row only schedules it on the tree's callback; clicks on empty
		// space do nothing.
		if(e.getButton()==MouseEvent.BUTTON1&&
				e.getClickCount()==1) {
			
		   if (n != null) {
			   this.tree.updateTimer.schedule(n);
		   }
		   
		}
		// AWT reports the first click of a double click with count 1, so that click was already
		// scheduled above. Cancelling it here stops the pending single-click action while the
		// double click navigates to the row's DocElement.
		if(e.getButton()==MouseEvent.BUTTON1&&
				e.getClickCount()==2 && n!=null) {
			this.tree.updateTimer.cancelPending();
			if (n.getUserObject() instanceof DocElement) {
				this.tree.controller.navigateToPage((DocElement)n.getUserObject());
			} 
		}	
	}
}
