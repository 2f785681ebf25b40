/*
 * Reacts to every change of the document it listens to, including attribute changes, by queuing a
 * filter of the owner's results on the event thread.
 */
package app.form.values;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SearchFieldChangeListener implements DocumentListener {

    final AddPartnerDialog owner;

    SearchFieldChangeListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void insertUpdate(DocumentEvent e) {
        scheduleSearch();
    }

    public final void removeUpdate(DocumentEvent e) {
        scheduleSearch();
    }

    public final void changedUpdate(DocumentEvent e) {
        scheduleSearch();
    }

    /**
     * invokeLater runs the filter after the current document event has been delivered, not inside
     * the notification.
     */
    private void scheduleSearch() {
        SwingUtilities.invokeLater(new SearchFieldRunnable(this));
    }
}
