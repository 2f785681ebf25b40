package app.search;

/**
 * Sent by name as the ver value. SearchTermQuery uses V2.
 */
public enum QueryVersion {
	V1, V2
}
