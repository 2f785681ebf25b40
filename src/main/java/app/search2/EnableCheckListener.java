/*
 * Handles the offline-cache enable checkbox. It clears any warning, enables or disables the
 * panel's controls to match the box, and finally refreshes the space info.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableCheckListener implements ActionListener {
    private OfflineCachePanel panel;
    EnableCheckListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) {
        panel.clearWarning();
        final boolean isEnabled = panel.enableCheck.isSelected();
        panel.updateEnabledState( isEnabled );

        // When the box is ticked while the path is marked missing, the typed folder is checked and
        // stored again, so updateSpaceInfo below works on it.
        if ( !panel.pathExists && isEnabled ) {
            final String folder = panel.pathField.getText();
            panel.setPathValid( FileUtils.directoryExists( folder ) );
            panel.setFolderPath( folder );
        }
        panel.updateSpaceInfo();
    }
}
