/*
 * Each key press restarts the dialog's search timer, so its delay counts again from the latest
 * keystroke.
 */
package app.form.values;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTimerRestarter extends KeyAdapter {
    private ClientDataDialog frame;
    KeyTimerRestarter(ClientDataDialog f) {
        super();
        frame = f;
    }
    @Override
    public final void keyPressed(KeyEvent e) {
        frame.searchTimer.restart();
    }
}
