package app.ui2;

import app.view.DocumentLayout;
import app.view.Selection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Arrow of the selection bar: scrolls the page view to the lowest selected range.
 */
final class ScrollDownListener extends MouseAdapter {
    private DocumentFrame owner;

    ScrollDownListener(DocumentFrame frame) {
        this.owner = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (owner.pageView == null) {
            return;
        }
        DocumentLayout target = null;
        for (Object range : owner.pageView.getSelection().getRanges()) {
            DocumentLayout row = ((Selection) range).getCorrectEndParagraph();
            if (target == null || row.getPosition() > target.getPosition()) {
                target = row;
            }
        }
        if (target != null) {
            owner.pageView.scrollToRow(target, 0);
        }
    }
}
