package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter, on key release, applies the bottom margin field as PageMargin.BOTTOM; other keys are ignored.
 */
final class BottomEdgeKeyListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    BottomEdgeKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.applyMarginField(panel.bottomMarginField, PageMargin.BOTTOM); }
}
