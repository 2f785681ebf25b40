package app.search2;

import base.DocumentRecord;

final class CacheRecord {

    DocumentRecord document;
    String downloadDate;
    boolean outdated, favorite;
    private OfflineDocumentsWindow owner;
    /**
     * The record goes into document and the String argument into downloadDate; the window
     * argument is not stored.
     */
    public CacheRecord(final OfflineDocumentsWindow vnew, final DocumentRecord r, final String store, final boolean h, final boolean s) {
        this.document = r;
        this.downloadDate = store;
        this.outdated = h;
        this.favorite = s;
    }

    private DocumentRecord getStore() { return document; }
    private String getPath() { return downloadDate; }
    private boolean isHidden() { return outdated; }
    private boolean isShared() { return favorite; }
}
