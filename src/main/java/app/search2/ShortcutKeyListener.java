/*
 * Applies the font size after a key is released, but only for keys bound in the font-size slider's
 * input map.
 */
package app.search2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

final class ShortcutKeyListener implements KeyListener {
    private PrintDocumentFrame panel;
    ShortcutKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void keyTyped(final KeyEvent e) { }
    /**
     * The lookup always uses modifiers 0, so a key bound only with Ctrl or Shift never matches. A
     * bare key bound in the map matches even when pressed with modifiers.
     */
    @Override public final void keyReleased(final KeyEvent e) { if ( panel.fontSizeSlider.getInputMap().get(KeyStroke.getKeyStroke(e.getKeyCode(), 0)) != null ) panel.onFontSizeChanged(); }
    @Override public final void keyPressed(final KeyEvent e) { }
}
