/*
 * Applies the typed paragraph range when Enter is released in the field. Releasing any other key
 * does nothing here.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyRefreshListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    EnterKeyRefreshListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.onParagraphsChanged(); }
}
