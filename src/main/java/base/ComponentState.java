package base;

/**
 * A maszkban megjelenítés (state) lehetséges értékeit meghatározó enumerációs típus.
 *
 */
public enum ComponentState {
	/** Semmi */
	NEITHER,
	/** A vezérlőelem nem szerkeszthető állapotban (is) van */
	DISABLED,
	/** A vezérlőelem értékét csak külön kérésre lehessen betölteni. */
	MANUAL_LOADED,
	/** A vezérlőelem még nem kész állapotban van. */
	NOT_READY,
	/** A vezérlőelem valóban megjelenítési állapotban (is) van */
	VISIBLE
}
