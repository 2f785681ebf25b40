/*
 * Marks print settings as changed by enabling the save-settings button. This handler does not
 * refresh the preview.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableButtonListener implements ActionListener {
    private PrintDocumentFrame panel;
    EnableButtonListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.saveSettingsButton.setEnabled( true ); }
}
