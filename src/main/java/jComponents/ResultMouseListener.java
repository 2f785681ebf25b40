/*
 * On a press, the panel's scroll bar takes focus and the event goes to the view's drag handling;
 * on release, the view is reset.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResultMouseListener
extends MouseAdapter {
    private DocumentViewPanel owner;

    ResultMouseListener(DocumentViewPanel documentViewPanel) {
        this.owner = documentViewPanel;
    }

    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
        this.owner.scrollBar.grabFocus();
        this.owner.view.handleMouseDragged(mouseEvent);
    }

    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
        this.owner.view.reset();
    }
}
