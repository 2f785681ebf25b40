package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderBoxListener implements ActionListener {
    private ClientDataDialog frame;
    OrderBoxListener(ClientDataDialog f) {
        frame = f;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Refreshes and keeps the current selection; same behavior as FilterBoxListener.
        frame.refreshAndReselect();
    }
}
