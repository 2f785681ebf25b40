/*
 * Handles a print-frame action by refreshing the preview and then enabling the save-settings
 * button for the changed options.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReapplyChangeListener implements ActionListener {
    private PrintDocumentFrame panel;
    ReapplyChangeListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.refreshPreview(); panel.saveSettingsButton.setEnabled( true ); }
}
