package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Releasing the mouse on the font size slider calls onFontSizeChanged, the mouse counterpart of
 * ShortcutKeyListener.
 */
final class ScrollbarMouseListener extends MouseAdapter {
    private PrintDocumentFrame panel;
    ScrollbarMouseListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void mouseReleased(final MouseEvent e) { panel.onFontSizeChanged(); }
}
