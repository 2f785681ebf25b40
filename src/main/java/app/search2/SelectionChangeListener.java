/*
 * Saves settings with the flag false, refreshes the preview and enables the save button. It runs
 * on selection and deselection alike, since the event is not checked.
 */
package app.search2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionChangeListener implements ItemListener {
    private PrintDocumentFrame panel;
    SelectionChangeListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void itemStateChanged(final ItemEvent e) {
        panel.saveSettings( false );
        panel.refreshPreview();
        panel.saveSettingsButton.setEnabled( true );
    }
}
