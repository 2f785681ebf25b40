package proxy;

/**
 * 
 * Felhasználó-azonosítás sémája Username-Password alapon.<br />
 * Windows Login (NTLM) esetén domain megadása is szükséges.
 *
 */
public enum AuthScheme {

	/**
	 * Nem érhető el, nem szükséges azonosítás
	 */
	NONE(0),
	
	/**
	 * Egyszerű Username-Password alapú azonosítás
	 */
	BASIC(1),
	
	/**
	 * Windows Login alapú azonosítás - NTLM sémával
	 */
	NTLM(2),
	
	/**
	 * Windows Login alapú azonosítás - NTLMv2 sémával
	 */
	NTLMv2(3);
	
	/**
	 * Számkód, amikor szükséges
	 */
	private int code;

	/**
	 * Számkód lekérdezése
	 * @return Számkód
	 */
	public final int getCode() {
		return code;
	}

	/**
	 * Enum-konstruktor
	 * @param code Számkód
	 */
	private AuthScheme(int code) {
		// Codes equal the authCombo item indices in ProxySettingsDialog. The domain checks test
		// index >= 2, so reordering or renumbering breaks them.
		this.code = code;
	}
}
