package app.ui2;

import app.view.DocumentLayout;
import app.view.Selection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Arrows of the selection bar: scrolls the page view to the topmost selected range, or with down set
 * to the lowest one.
 */
final class SelectionScrollListener extends MouseAdapter {
    private DocumentFrame owner;
    private boolean down;

    SelectionScrollListener(DocumentFrame frame, boolean down) {
        this.owner = frame;
        this.down = down;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (owner.pageView == null) {
            return;
        }
        DocumentLayout target = null;
        for (Object range : owner.pageView.getSelection().getRanges()) {
            DocumentLayout row = down ? ((Selection) range).getCorrectEndParagraph() : ((Selection) range).getCorrectStartParagraph();
            if (target == null || (down ? row.getPosition() > target.getPosition() : row.getPosition() < target.getPosition())) {
                target = row;
            }
        }
        if (target != null) {
            owner.pageView.scrollToRow(target, 0);
        }
    }
}
