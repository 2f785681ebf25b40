package proxy;

import java.io.Serializable;

/**
 * Objektum az összes proxy-konfigurációs adat egyetlen
 * csoportba fogására.
 */
public final class ProxyConfig implements Serializable {

	/**
	 * Soros verziószám
	 */
	private static final long serialVersionUID = -339338285241065006L;

	/**
	 * Proxy-használat módja
	 */
	private ProxyMode mode = ProxyMode.USE_SYSTEM_DEFAULTS;
	
	/**
	 * Proxy szerver címének szöveges értéke (tipikusan IP)
	 */
	private String host = "";
	
	/**
	 * Proxy szerver portjának száma
	 */
	private int port = 8080;
	
	/**
	 * UserName/Password azonosítás módja
	 */
	private AuthScheme authScheme = AuthScheme.NONE;
	
	/**
	 * Felhasználónév a proxyhoz történő azonosításhoz
	 */
	private String username = "";
	
	/**
	 * Felhasználói Password a proxyhoz történő azonosításhoz
	 */
	private String password = "";
	
	/**
	 * Domain értéke NTLM alapú azonosítás esetén
	 */
	private String domain = "";
	
	/**
	 * Proxy engedélyezése: alapértelmezetten false-ra áll
	 */
	private boolean enabled = false;
	
	/**
	 * Proxy-használat módjának rögzítése
	 * @param mode Proxy-használat módja
	 */
	public final void setMode(ProxyMode mode) {
		// Defaults to USE_SYSTEM_DEFAULTS with an empty host, port 8080 and no authentication.
		// Setters store values as given without checks; the dialog validates before building a
		// config.
		this.mode = mode;
	}
	
	/**
	 * Proxy-használat módjának lekérdezése
	 * @return Proxy-használat módja
	 */
	public final ProxyMode getMode() {
		return mode;
	}
	
	/**
	 * Proxy szerver címének rögzítése
	 * @param host Proxy szerver címének szöveges értéke (tipikusan IP)
	 */
	public final void setHost(String host) {
		// Empty by default. The dialog rejects an empty host only in USE_CUSTOM mode.
		this.host = host;
	}
	
	/**
	 * Proxy szerver címének lekérdezése
	 * @return Proxy szerver címének szöveges értéke (tipikusan IP)
	 */
	public final String getHost() {
		return host;
	}
	/**
	 * Proxy szerver portszámának rögzítése
	 * @param port Proxy szerver portszáma
	 */
	public final void setPort(int port) {
		// The dialog writes -1 here when the port text is not a valid int.
		this.port = port;
	}
	
	/**
	 * Proxy szerver portszámának lekérdezése
	 * @return Proxy szerver portszáma
	 */
	public final int getPort() {
		return port;
	}
	
	/**
	 * Proxy-eléréshez használt azonosítás módjának rögzítése
	 * @param authScheme Proxy-eléréshez használt azonosítás módja
	 */
	public final void setAuthScheme(AuthScheme authScheme) {
		this.authScheme = authScheme;
	}
	
	/**
	 * Proxy-eléréshez használt azonosítás módjának lekérdezése
	 * @return Proxy-eléréshez használt azonosítás módja
	 */
	public final AuthScheme getAuthScheme() {
		return authScheme;
	}
	
	/**
	 * Proxy-eléréshez használt felhasználónév megadása
	 * @param username Proxy-eléréshez használt felhasználónév
	 */
	public final void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Proxy-eléréshez használt felhasználónév lekérdezése
	 * @return Proxy-eléréshez használt felhasználónév
	 */
	public final String getUsername() {
		return username;
	}
	
	/**
	 * Proxy-eléréshez használt Password megadása
	 * @param password Proxy-eléréshez használt Password
	 */
	public final void setPassword(String password) {
		// The dialog builds this value from the char[] of its password field.
		this.password = password;
	}
	
	/**
	 * Proxy-eléréshez használt Password lekérdezése
	 * @return Proxy-eléréshez használt Password
	 */
	public final String getPassword() {
		return password;
	}
	
	/**
	 * Domain megadása NTLM alapú azonosítás esetén
	 * @param domain Domain NTLM alapú azonosítás esetén
	 */
	public final void setDomain(String domain) {
		// Required by the dialog only for NTLM and NTLMv2. For other schemes, whatever text is in
		// the field is still stored.
		this.domain = domain;
	}
	
	/**
	 * Domain lekérdezése NTLM alapú azonosítás esetén
	 * @return Domain NTLM alapú azonosítás esetén
	 */
	public final String getDomain() {
		return domain;
	}

	/**
	 * Igazat ad vissza, ha a proxy annak bejegyzett konfigurációja szerint be van kapcsolva.
	 * @return Proxy állapota
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Megadja a proxy állapotát.
	 * @param enabled Proxy állapota
	 */
	public final void setEnabled(boolean enabled) {
		// The dialog's readConfig never calls this, so configs built there carry false.
		this.enabled = enabled;
	}
}
