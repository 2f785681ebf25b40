/*
 * A mouse press moves focus to the frame's scroll bar and hands the event to the page view's
 * handleMouseDragged. A release resets the page view.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScrollPressAdapter extends MouseAdapter {

    ScrollPressAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        panel.scrollBar.grabFocus();
        panel.pageView.handleMouseDragged(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        panel.pageView.reset();
    }

    private DocumentFrame panel;
}
