/*
 * Guards partner switching in the list: once a selection settles on a different partner, unsaved
 * edits to the current one prompt a yes/no/cancel choice. Yes saves and then shows the new
 * partner, and No shows it without saving. Cancel, or closing the prompt, moves the selection
 * back.
 */
package app.form.values;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
    private ClientDataDialog frame;
    SelectionChangeListener(ClientDataDialog dlg) {
        frame = dlg;
    }
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is still adjusting, and changes made while
        // ignoreSelectionEvents is set.
        if (!e.getValueIsAdjusting() && !frame.ignoreSelectionEvents   ) {
            Partner partner = (Partner) frame.partnerList.getSelectedValue();
            if (partner == null) 
                return;
            // Compares ids, not references, so reselecting the shown partner does nothing; with no
            // partner shown yet, the new one is shown directly.
            if (frame.selectedPartner == null ||
                    partner.getPartnerId() != frame.selectedPartner.
                    getPartnerId()) {

                // the current partner has unsaved changes
                if (frame.selectedPartner != null
                    && frame.hasUnsavedChanges()) {
                    
                    int button = JOptionPane.showConfirmDialog(
                        frame,
                        "A módosítások nincsenek elmentve. Menti őket?",
                        "Mentés megerősítése",
                        JOptionPane.YES_NO_CANCEL_OPTION);
                    if (button == JOptionPane.YES_OPTION) {
                        frame.savePartner();
                        frame.showPartner(partner);
                    }
                    else if (button == JOptionPane.NO_OPTION) {
                        frame.showPartner(partner);
                    }
                    else {
                        // The flag stops the programmatic setSelectedIndex from re-entering this
                        // method and prompting again.
                        frame.ignoreSelectionEvents = true;
                        frame.partnerList.setSelectedIndex(
                            frame.findSelectedIndex());
                        frame.ignoreSelectionEvents = false;
                    }
                }
                else {
                    frame.showPartner(partner);
                }
            }
        }
    }
}
