/*
 * Applies the page-number field when Enter is released over it. Every other released key is
 * ignored by this listener.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyReleasedListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    EnterKeyReleasedListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.onPageNumbersChanged(); }
}
