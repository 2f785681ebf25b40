/*
 * Restores the print margins and then disables the save-settings button. Unlike most print
 * handlers, it does not refresh the preview.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetMarginsListener implements ActionListener {
    private PrintDocumentFrame panel;
    ResetMarginsListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.resetMargins(); panel.saveSettingsButton.setEnabled( false ); }
}
