package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads data for the dialog it was built with on each action.
 */
final class SearchChangedAction implements ActionListener {
    private ClientDataDialog frame;
    SearchChangedAction(ClientDataDialog f) { frame = f; }
    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.onSearchChanged();
    }
}
