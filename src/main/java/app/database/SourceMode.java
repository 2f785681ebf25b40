package app.database;

/**
 * The state of a document source: created, loading, ready to use, or failed to load.
 */
public enum SourceMode {
	DB_NEW, DB_INIT, DB_READY, DB_ERROR;
}
