package proxy;

/**
 * A proxy-használat módja:
 * <ul>
 * <li><b>Közvetlen kapcsolat</b>: internet-hozzáférés proxyszerver nélkül</li>
 * <li><b>Rendszer proxy-beállítása</b>: a rendszerben megadott proxy
 * fogja szolgálni a kapcsolatokat</li>
 * <li><b>Egyedi proxy-beállítás</b>: egy kézzel megadott (host+port) proxy-szerveren
 * keresztül történik a böngészés</li>
 * </ul>
 *
 */
public enum ProxyMode {
	/**
	 * Közvetlen kapcsolat
	 */
	DIRECT(0),

	/**
	 * Rendszer proxy-beállításának használata
	 */
	USE_SYSTEM_DEFAULTS(1),
	
	/**
	 * Proxy megadása kézzel
	 */
	USE_CUSTOM(2);
	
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
	private ProxyMode(int code) {
		// Codes equal the proxyModeCombo item indices. loadConfig selects by code and readConfig
		// maps indices back through a switch, so both must change together.
		this.code = code;
	}
}
