package app.search2;

import app.offline.DocumentFileType;
import app.offline.OfflineCache;

import jComponents.LinkActionListener;

final class OfflineFormRemoveHandler extends ListPanel {
    private OfflineDocumentsWindow panel;
    OfflineFormRemoveHandler(final OfflineDocumentsWindow panel, final LinkActionListener targetListener) {
        super(panel, targetListener);
        this.panel = panel;
    }

    @Override protected final void onLinkChanged( final String sourceImage, final String linkDestination ) {
        // A single leading slash is dropped, so "/42" and "42" both name form 42.
        final String destination = ( linkDestination.startsWith("/") ) ? linkDestination.substring(1) : linkDestination;

        if ( "removeform".equals( sourceImage ) ) {
            try {
                // Runs before parsing, so a non-numeric destination still dismisses but deletes
                // nothing.
                captureHref();
                final int formId = Integer.parseInt( destination );
                // Files go first, then the window's entry, then the page is rebuilt.
                OfflineCache.deleteFiles( formId, new DocumentFileType[0] );
                OfflineDocumentsWindow.removeDocument( formId );
                panel.loadHtml( panel.buildPageHtml() );
            } catch ( final NumberFormatException e ) { }
        }
    }
}
