package app.database;

/**
 * The type of compression available.
 */
enum CompressionType {
	/** No compression */
	NORMAL,
	/** GZip compression */
	GZIP,
	/** Zip compression */
	ZIP
}
