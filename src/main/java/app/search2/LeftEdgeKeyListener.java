package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter, on key release, applies the left margin field as PageMargin.LEFT; other keys are ignored.
 */
final class LeftEdgeKeyListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    LeftEdgeKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.applyMarginField(panel.leftMarginField, PageMargin.LEFT); }
}
