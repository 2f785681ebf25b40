/*
 * Restricts typing in the size field to digits and commas. Enter commits the input, and any other
 * key press clears the panel's warning.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PathKeyListener extends KeyAdapter {
    private OfflineCachePanel panel;
    PathKeyListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void keyTyped(final KeyEvent e) {
        final char ch = e.getKeyChar();
        final String str = String.valueOf( ch ).toUpperCase();

        // Upper-casing leaves digits and ',' unchanged. Every other character is replaced with
        // char 0.
        if ( ( ch >= '0' && ch <= '9' ) || ch == ',' ) e.setKeyChar( str.charAt( 0 ) );
        else e.setKeyChar( (char)0 );
    }

    @Override public final void keyPressed(final KeyEvent e) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) panel.commitInput();
        else panel.clearWarning();
    }
}
