package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter, on key release, applies the top margin field as PageMargin.TOP; other keys are ignored.
 */
final class TopEdgeKeyListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    TopEdgeKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.applyMarginField(panel.topMarginField, PageMargin.TOP); }
}
