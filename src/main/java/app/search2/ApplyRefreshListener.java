/*
 * Handles a print-frame button by refreshing the preview and enabling the save-settings button, so
 * the current options can then be saved.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyRefreshListener implements ActionListener {
    private PrintDocumentFrame panel;
    ApplyRefreshListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.refreshPreview(); panel.saveSettingsButton.setEnabled( true ); }
}
