package app.search;

/**
 * Sent by name as the ver value. SearchQuery3 uses V2.
 */
public enum QueryVersion {
	V1, V2
}
