package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter, on key release, applies the right margin field as PageMargin.RIGHT; other keys are ignored.
 */
final class RightEdgeKeyListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    RightEdgeKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.applyMarginField(panel.rightMarginField, PageMargin.RIGHT); }
}
