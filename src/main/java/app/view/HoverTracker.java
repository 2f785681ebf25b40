/*
 * Keeps the panel's mousePressed flag in step with the pointer: entering sets it true and leaving
 * sets it false.
 */
package app.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverTracker extends MouseAdapter {
    private DocumentPanel owner;
    
    HoverTracker(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void mouseExited(MouseEvent event) {
        owner.mousePressed = false;
        // The flag is cleared first, so the event handler already sees it false when it handles
        // the exit.
        owner.eventHandler.hideIfPointerLeft(event);
    }
    
    @Override
    public final void mouseEntered(MouseEvent event) {
        owner.mousePressed = true;
    }
}
