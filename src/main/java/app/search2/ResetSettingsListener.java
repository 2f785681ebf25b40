/*
 * Resets the print settings, unticks narrow margins and updates the margin fields. It then enables
 * saving and refreshes the preview last, so the preview reflects every reset.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetSettingsListener implements ActionListener {
    private PrintDocumentFrame panel;
    ResetSettingsListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) {
        panel.resetSettings();
        panel.narrowMarginCheck.setSelected( false );
        panel.setMarginFields( false );
        panel.saveSettingsButton.setEnabled( true );
        panel.refreshPreview();
    }
}
