/*
 * Opens the popup menu's link on the web, picking WEB_TEST or WEB from the modifiers of the
 * triggering event.
 */
package app.view;

import app.util.OpenMode;

import base.Link;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenWebAction implements ActionListener {
    private DocumentPanel owner;
    
    OpenWebAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        int keyMod;
        boolean useTest;
        Link url;
        
        if ((url = owner.popupMenu.getHandler()) != null) {
            keyMod = event.getModifiers();
            // Only an exact modifiers value of 128 or 4 picks WEB_TEST; any other value, including
            // combinations of these bits, opens WEB.
            useTest = keyMod == 128 || 
                    keyMod == 4;
            owner.openLink(url, (useTest? OpenMode.WEB_TEST: OpenMode.WEB));
        }
    }
}
