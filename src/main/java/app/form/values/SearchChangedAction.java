package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refilters the dialog's list when its search text has changed.
 */
final class SearchChangedAction implements ActionListener {
    private ClientDataDialog frame;
    SearchChangedAction(ClientDataDialog f) { frame = f; }
    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.onSearchChanged();
    }
}
