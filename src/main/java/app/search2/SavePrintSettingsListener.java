/*
 * Saves the print settings with the flag true, unlike the selection handler, which passes false.
 * It then disables the save button until another handler marks a change.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePrintSettingsListener implements ActionListener {
    private PrintDocumentFrame panel;
    SavePrintSettingsListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.saveSettings( true ); panel.saveSettingsButton.setEnabled( false ); }
}
