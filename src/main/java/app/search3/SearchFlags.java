/*
 * Holds four private static int mode values, 0 to 3, without accessors.
 */
package app.search3;

/**
 Mód konstansok.
 */
public final class SearchFlags {
	/**
	 Konstans
	 */
	private static int modeNone = 0;
	private static int modeWords = 1;
	private static int modePhrase = 2;
	private static int modeAll = 3;


}
