package app.search2;

import base.DocumentRecord;

final class CacheRecord {

    DocumentRecord store;
    String path;
    boolean hidden, shared;
    private OfflineDocumentsWindow owner;
    /**
     * The record goes into store and the String argument into path; the window argument is not
     * stored.
     */
    public CacheRecord(final OfflineDocumentsWindow vnew, final DocumentRecord r, final String store, final boolean h, final boolean s) {
        this.store = r;
        this.path = store;
        this.hidden = h;
        this.shared = s;
    }

    private DocumentRecord getStore() { return store; }
    private String getPath() { return path; }
    private boolean isHidden() { return hidden; }
    private boolean isShared() { return shared; }
}
