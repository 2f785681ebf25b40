package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScrollPressAdapter extends MouseAdapter {

    ScrollPressAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // The scroll bar takes focus before the page view sees the press; the press closes the
        // page view's hover, as a wheel step does.
        panel.scrollBar.grabFocus();
        panel.pageView.setHoverEnabled(false);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // The hover state is taken up again at the pointer's place in the scrolled view.
        panel.dispatchPointerEvent();
    }

    private DocumentFrame panel;
}
