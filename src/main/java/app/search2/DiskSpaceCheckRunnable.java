/*
 * Checks the offline cache location held by the panel and shows at most one warning: unreachable
 * path, too little free space, or a configured size that is too small. When adjust is true, it
 * also corrects the slider and refreshes the space display.
 */
package app.search2;

final class DiskSpaceCheckRunnable implements Runnable {
    private OfflineCachePanel panel;
    private boolean adjust;
    DiskSpaceCheckRunnable(final OfflineCachePanel panel, final boolean adjust) {
        this.panel = panel;
        this.adjust = adjust;
    }

    @Override public final void run() {
        // This holds the free bytes at the panel folder. It is 0 when the path is empty or
        // missing.
        final int cacheSize = (int)FileUtils.freeSpaceBytes( panel.folderPath );

        if ( !panel.pathExists ) {
            panel.showWarning( String.format( "A kiválasztott mentési útvonal nem elérhető!\nHa külső eszközt használ kérem csatlakoztassa,\nmajd nyomja meg az %s gombot\nvagy változtassa meg a mentés helyét.", panel.saveButton.getText() ) );
            return;
        }
        // && binds tighter than ||, so the test reads (adjust && free < slider) || free < 20. For
        // example, with adjust false and 50 GB free there is no warning, while 10 GB free always
        // warns.
        if ( adjust && panel.freeSpaceGb < panel.cacheSlider.getValue() || panel.freeSpaceGb < 20.0F ) {
            final float reservedSize = panel.remainingSpaceGb( panel.freeSpaceGb );
            // A negative remaining size is shown as 0 rather than as a minus figure.
            panel.showWarning( String.format( "A kiválasztott mentési útvonalon csak %.3f GB szabad hely található!", ( reservedSize < 0 ) ? 0 : reservedSize ) );
            // The slider is clamped to whole gigabytes of free space, so 37.8 GB free sets it to
            // 37.
            if ( adjust ) { panel.cacheSlider.setValue( (int)panel.freeSpaceGb ); panel.updateSpaceInfo(); }
            return;
        }

        // This check is reached only when the path exists and space suffices. It warns when the
        // parsed size field is zero or negative while the folder reports free space.
        if ( panel.parseSize( panel.sizeField.getText() ) <= 0 && cacheSize > 0 ) {
            panel.showWarning( "A beállított tárhely túl alacsony!\nKérem adjon meg nagyobb tárhelyet." );
            if ( adjust ) { panel.cacheSlider.setValue( cacheSize + 1 ); panel.updateSpaceInfo(); }
        }
    }
}
