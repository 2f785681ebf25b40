package app.view;

import java.awt.event.MouseEvent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Passes a synthetic mouse event at the last cursor point to the panel
 * when its popup menu is cancelled.
 */
final class PopupCancelHandler implements PopupMenuListener {
    private DocumentPanel owner;
    
    PopupCancelHandler(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void popupMenuCanceled(PopupMenuEvent event) {
        // Replays the last recorded cursor point as a synthetic event with no modifiers, so the
        // panel recomputes hover under the pointer once the menu is gone. cursorPoint must already
        // have been set by a mouse move.
        owner.handleMousePressed(
                new MouseEvent(owner, 
                        1, 
                        1L, 
                        503, 
                        owner.cursorPoint.x, 
                        owner.cursorPoint.y, 
                        0, 
                        false));
    }
    
    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {}
    
    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}
}
