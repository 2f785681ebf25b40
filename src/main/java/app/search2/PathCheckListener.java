/*
 * Validates the typed cache folder. The valid flag is set either way. An existing folder resets
 * the offline cache, is stored and has its free space recomputed; a missing one shows an
 * unreachable-path warning.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.offline.OfflineCache;

final class PathCheckListener implements ActionListener {
    private OfflineCachePanel panel;
    PathCheckListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) {
        final String folder = panel.pathField.getText();

        final boolean isValid = FileUtils.directoryExists( folder );

        panel.setPathValid( isValid );
        if ( isValid ) {
            // Runs before setFolderPath, so the cache is reset while the panel still holds the
            // previous folder.
            OfflineCache.reset();
            panel.setFolderPath( folder );
            panel.updateFreeSpace( folder );
        } else panel.showWarning( "A kiválasztott mentési útvonal nem elérhető!" );
    }
}
