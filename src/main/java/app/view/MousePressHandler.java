/*
 * Sends clicks to the panel's handleMouseClick and turns hover off when a press lands on a unit
 * link.
 */
package app.view;

import base.LinkType;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressHandler extends MouseAdapter {
    private DocumentPanel owner;
    
    MousePressHandler(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void mouseClicked(MouseEvent event) {
        owner.handleMouseClick(event);
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        // hoveredLink may be null; only a UNIT_LINK type disables hover, and other presses change
        // nothing.
        if (owner.hoveredLink != null && owner.hoveredLink.getType() == LinkType.UNIT_LINK)
            owner.setHoverEnabled(false); 
    }
}
