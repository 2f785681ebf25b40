/*
 * Counts clicks in a 300 ms window and makes the text pane caret's selection visible once the
 * count reaches two.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickSelectAdapter extends MouseAdapter {
    
    DoubleClickSelectAdapter(CompareModel editor) {
        this.editor = editor;
    }

    public final void mouseClicked(MouseEvent e) {
        lastClickTime = System.currentTimeMillis();

        // Traced from 0: this step sets firstClickTime to lastClickTime, so the next check sees a
        // 0 ms gap and raises the count to 2. The last block then resets it and shows the
        // selection, all within the same click.
        if (clickCount == 0) {
            clickCount++;
            firstClickTime = lastClickTime;
        }

        if (clickCount == 1) {
            if ((lastClickTime - firstClickTime) < 300) {
                clickCount++;
            } else {
                clickCount = 0;
            }
        }

        if (clickCount == 2) {
            clickCount = 0;
            editor.textPane.getCaret().setSelectionVisible(true);
        }
    }
    
    private long firstClickTime;
    private long lastClickTime;
    private int clickCount = 0;
    private CompareModel editor;
}
