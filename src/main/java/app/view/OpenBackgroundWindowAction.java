/*
 * Opens the link held by the panel's popup menu in a new background window.
 */
package app.view;

import app.util.OpenMode;

import base.Link;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenBackgroundWindowAction implements ActionListener {
    private DocumentPanel owner;
    
    OpenBackgroundWindowAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        Link url;
        
        // With no link held, the action does nothing.
        if ((url = owner.popupMenu.getHandler()) != null)
            owner.openLink(url, OpenMode.NEW_WINDOW_BACKGROUND);
    }
}
