/*
 * Sends pointer motion to the panel: plain moves record the cursor point and reach
 * handleMousePressed, while drags go to handleMouseMoved.
 */
package app.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionHandler extends MouseMotionAdapter {
    private DocumentPanel owner;
    
    MouseMotionHandler(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void mouseMoved(MouseEvent event) {
        // Stored even while a popup shows, so a cancelled popup's synthetic event uses the latest
        // position.
        owner.cursorPoint = event.getPoint();
        
        if (!owner.popupMenu.isShowing() && !owner.viewPopupMenu.isShowing()) {
            // Skipped while either popup menu is showing.
            owner.handleMousePressed(event);
        }
    }
    
    @Override
    public final void mouseDragged(MouseEvent event) {
        owner.handleMouseMoved(event);
    }
}
