/*
 * Handles a print-frame button by rebuilding the preview and then enabling the save-settings
 * button so the changed options can be stored.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyChangeListener implements ActionListener {
    private PrintDocumentFrame panel;
    ApplyChangeListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.refreshPreview(); panel.saveSettingsButton.setEnabled( true ); }
}
