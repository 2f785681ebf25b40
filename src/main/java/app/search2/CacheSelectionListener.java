/*
 * Reacts to the "only changes" checkbox on the print frame. When it is ticked, the handler locks
 * the headings and changed-lines checkboxes and parks the version combo's non-compared selection
 * in printSettings. When it is cleared, the handler unlocks those checkboxes and restores the
 * parked selection. In both cases a redraw is queued on the event thread.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.loader.YearRange;

import javax.swing.SwingUtilities;

final class CacheSelectionListener implements ActionListener {
    final PrintDocumentFrame panel;
    CacheSelectionListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) {
        if ( panel.document == null ) return;
        // The value is read before the branch below can force changedLinesCheck on, so the queued
        // runnable gets the state the user had set.
        boolean redraw = panel.changedLinesCheck.isSelected();
        if ( panel.document.getVersionCombo() == null || panel.document.getVersionCombo().getSelectedValue() == null ) return;
        if ( panel.onlyChangesCheck.isSelected() ) {
            panel.withHeadingsCheck.setEnabled( false );
            panel.changedLinesCheck.setSelected( true );
            panel.changedLinesCheck.setEnabled( false );
            // The selection is parked only when it is not already a compared version. With
            // printSettings non-null, unticking can restore it later.
            if ( !panel.document.getVersionCombo().getSelectedValue().isCompared() ) {
                panel.printSettings = panel.document.getSelectedItem();
                panel.document.setState( (YearRange) null );
            }
        } else {
            if ( panel.paragraphRangeButton.isSelected() ) panel.withHeadingsCheck.setEnabled( true );
            panel.changedLinesCheck.setEnabled( true );
            // The parked item is put back only if the combo now shows a compared version.
            // printSettings is cleared in either case so that it is never restored twice.
            if ( panel.printSettings != null ) {
                if ( panel.document.getVersionCombo().getSelectedValue().isCompared() )
                    panel.document.getVersionCombo().setSelectedItem( panel.printSettings );
                panel.printSettings = null;
            }
        }
        SwingUtilities.invokeLater( new ShowWindowRunnable( this, redraw ) );
    }
}
