package app.search2;

/**
 * Ez sorolja be egy példányt egy csoportba az aktuális csomópont fajtája szerint.
 */
enum ViewMode {
	/**
	 * Egyéb ágak.
	 */
	NORMAL,
	/**
	 * Kedvencek mappája.
	 */
	FAVORITE,
	/**
	 * Keresések esetén.
	 */
	PRODUCT
}
