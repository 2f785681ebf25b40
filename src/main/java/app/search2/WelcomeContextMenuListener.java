/*
 * Runs the welcome frame's context menu commands. The chosen index is looked up in
 * WelcomeFrame.CONTEXT_MENU_ITEMS, and the label found there, not the position, picks the action.
 * Open-mode labels open the controller's current link through owner.openLinkInMode. Folder labels
 * resolve a library tree node from the link's label or source id, then delete it, rename it or
 * open everything in it.
 */
package app.search2;

import app.config.Favorite;
import app.util.OpenMode;
import base.Link;
import enter.AppStart;

import jComponents.ContextMenu;
import jComponents.ContextMenuListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class WelcomeContextMenuListener
		implements ContextMenuListener {

	private WelcomeFrame owner;
	private ContextMenu controller;

	WelcomeContextMenuListener(WelcomeFrame frame,ContextMenu controller) {
		owner = frame;
		this.controller = controller;
	}

	@Override
	public final void itemSelected(int index) {
		if (index < 0 || index > WelcomeFrame.CONTEXT_MENU_ITEMS.length) return;

		// The link is read before the label test, but the folder-creation label runs without it,
		// so that item works even when no link is under the menu.
		Link link = controller.getHandler();
		if ("Mappa l\u00e9trehoz\u00e1sa".equals(WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {
			AppStart.getSession().showFavoritesDialog();
		}
		else {
			if (link != null) {
			    
				// The three open-mode checks are separate ifs, and only the WEB test is chained by
				// else to the folder commands, so each label is compared with later labels before
				// a branch runs.
				if (OpenMode.NEW_WINDOW.getLabel().equals(
						WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {            
					owner.openLinkInMode(link.getSourceId(),link.getTargetId(),link, OpenMode.NEW_WINDOW);
				}
				if (OpenMode.NEW_WINDOW_BACKGROUND.getLabel().equals(
					     WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {
					owner.openLinkInMode(link.getSourceId(),link.getTargetId(),link, OpenMode.NEW_WINDOW_BACKGROUND);
				}
				if (OpenMode.WEB.getLabel().equals(
						WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {
                	owner.openLinkInMode(link.getSourceId(),link.getTargetId(),link, OpenMode.WEB);
				} else
				if ("Mappa/f\u00e1jl t\u00f6rl\u00e9se".equals(
						WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {
					
					// A positive source id selects the node through addFolderWithCode, otherwise
					// through the link's label; a null result skips the deletion.
					DefaultMutableTreeNode node =
					  		link.getSourceId() > 0?
							  AppStart.getSession().getLibraryTree().addFolderWithCode(link.getSourceId()):
							  AppStart.getSession().getLibraryTree().addFolder(link.getLabel());
					
					if (node != null) {
						  AppStart.getSession().getDesktop().getContentTree().deleteNode(node,true);
					}
				} else
				if ("Mappa \u00e1tnevez\u00e9se".equals(WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {
					// Rename and open-all both look up the node by the link's label only, whatever
					// its source id.
					AppStart.getSession().renameLibrary(
							AppStart.getSession().getLibraryTree().addFolder(link.getLabel()));
						
				} else
                if ("Összes megnyitása mappából".equals(
                        WelcomeFrame.CONTEXT_MENU_ITEMS[index])) {

                    Favorite.openAll(
		    				AppStart.getSession().getLibraryTree().addFolder(link.getLabel()));
                }
			}
		}
	}
}
