/*
 * Makes the compare text pane caret's selection visible on every drag event this listener
 * receives.
 */
package app.ui2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SelectionDragAdapter extends MouseMotionAdapter {
    
    SelectionDragAdapter(CompareModel editor) {
        this.editor = editor;
    }

    public final void mouseDragged(MouseEvent e) {
        editor.textPane.getCaret().setSelectionVisible(true);
    }

    private CompareModel editor;
}
