/*
 * When the window is closing, persists the store and clears the shared instance, so the next open
 * builds a fresh dialog.
 */
package app.form.values;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditorCloseListener extends WindowAdapter {
    private ClientDataDialog frame;
    EditorCloseListener(ClientDataDialog f) {}
    @Override
    public final void windowClosing(WindowEvent e) {
        ClientDataDialog.persistStore();
        ClientDataDialog.instance = null;
    }
}
