/*
 * Holds the process-wide proxy configuration and opens HTTP connections and streams through it.
 * applySettings (or refreshProxy) turns a ProxyConfig into a cached java.net.Proxy and an optional
 * Basic Proxy-Authorization header, which openConnection, openConnectionLongRead and openStream
 * then reuse for every request. testSettings checks a candidate ProxyConfig by downloading a SIGN
 * URL and three random resource URLs, without touching the stored state. resolveWorkingIp and
 * testSignConnection probe each resolved server address with a SIGN request over the current
 * proxy. applySystemProperties copies the same settings into JVM http.proxy* properties and the
 * jcifs Config.
 */
package proxy;

import app.database.ServerDataSource;
import app.license.ServerAddress;
import app.search.ServerClient;
import app.util.AppConfig;
import app.util.AppUtils;
import app.view.ImageSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import jcifs.Config;
import jcifs.http.NtlmHttpURLConnection;
import jcifs.util.Base64;

/**
 * Ez az osztaly felelos a proxy beallitasok kezelesere es a jcifs csomag Config beallitasainak lekezelesere
 */
public class ProxyHelper {
	/**
	 * Shared by all static methods; starts as a fresh ProxyConfig and is replaced wholesale by
	 * applySettings.
	 */
	private static ProxyConfig settings = new ProxyConfig();
	/**
	 * Stays null until applySettings or refreshProxy runs; openStream uses that null to fall back
	 * to a plain url.openStream().
	 */
	private static Proxy proxy = null;
	/**
	 * Non-null only for the BASIC scheme, because buildProxyAuthHeader returns null for every
	 * other scheme.
	 */
	private static String authHeader = null;

	// 10mp-ig minden kapcsolat-teszt varakozik, ha ezen belul a csatlakozas nem erheto el, hibat ad
	private final static int CONNECT_TIMEOUT_MS = 10000;
	private final static int DEFAULT_TIMEOUT_MS = 10000;
	private final static int LONG_READ_TIMEOUT_MS = 30000;

	/**
	 * Resource values removed before random test URLs are picked, so CASEMETA is never fetched by
	 * testSettings.
	 */
	static private final Set excludedKeys = new HashSet(Arrays.asList(new String[] { "CASEMETA" }));

	protected ProxyHelper() {}

	/**
	 * The base comes from ServerClient.detectSystemProxy(); the query asks for the SIGN resource.
	 */
	private static String buildSignUrl() {
		return ServerClient.detectSystemProxy() + "/kerem?" + "SIGN";
	}

	/**
	 * Shuffles the resource values and keeps the first three, so each call tests a different
	 * random trio; it needs at least three values left after exclusion, or subList throws
	 * IndexOutOfBoundsException.
	 */
	private static List<String> buildRandomTestUrls() {
		List values = new LinkedList(ServerDataSource.RESOURCE_FILES.values());
		values.removeAll(excludedKeys);
		Collections.shuffle(values);

		List<String> urls = new LinkedList<String>();
		for (Object val : values.subList(0, 3)) {
			urls.add(ServerClient.detectSystemProxy() + "/kerem?" + val);
		}

		return urls;
	}

	/**
	 * Centres a 380x340 dialog on the full screen and returns whatever showDialog reports.
	 */
	public static int openSettingsDialog() {
		ProxySettingsDialog dialog = new ProxySettingsDialog(settings);
		Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = AppUtils.centerInDimension(maxSize, 380, 340);
		dialog.setBounds(bounds);

		return dialog.showDialog();
	}

	private static ProxyConfig getSettings() {
		return settings;
	}

	/**
	 * Beallitja az uj proxy beallitasokat; 'true'-t ad vissza, ha azok elternek az eddigiektol.
	 * @param newSettings
	 */
	public static boolean applySettings(ProxyConfig newSettings) {
		// ret is true only when every field matches; mode and auth scheme are compared by
		// identity, the strings by equals.
		boolean ret = newSettings != null &&
				ProxyHelper.settings.getMode() == newSettings.getMode() &&
				ProxyHelper.settings.getHost().equals(newSettings.getHost()) &&
				newSettings.getPort() == ProxyHelper.settings.getPort() &&
				ProxyHelper.settings.getAuthScheme() == newSettings.getAuthScheme() &&
				ProxyHelper.settings.getUsername().equals(newSettings.getUsername()) &&
				ProxyHelper.settings.getPassword().equals(newSettings.getPassword()) &&
				ProxyHelper.settings.getDomain().equals(newSettings.getDomain());

		// The new settings are stored and the cached proxy and header rebuilt even when nothing
		// changed.
		ProxyHelper.settings = newSettings;
		proxy = createProxy(newSettings);
		// Reads the field just assigned, so the header always matches the stored settings.
		authHeader = buildProxyAuthHeader(settings);

		return !ret;
	}

	/**
	 * Elkeszit es visszaad egy kapcsolatot a paraméterként erkezo URL szerint, a jelenlegi proxy/authentikacios beallitasokkal
	 *
	 * @return A url-nek megfelelo HttpURLConnection objektum
	 */
	public static HttpURLConnection openConnection(URL url) throws IOException {
		return openConnectionWithTimeouts(url, CONNECT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
	}

	/**
	 * Ugyanaz mint openConnection, csak itt read-timeout 30mp.
	 */
	public static HttpURLConnection openConnectionLongRead(URL url) throws IOException {
		return openConnectionWithTimeouts(url, CONNECT_TIMEOUT_MS, LONG_READ_TIMEOUT_MS);
	}

	/**
	 * The cached proxy and header are applied here; the Basic header is added only for BASIC,
	 * while User-Agent is set on every connection.
	 */
	private static HttpURLConnection openConnectionWithTimeouts(URL url, int connTimeout, int readTimeout) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy);
		con.setConnectTimeout(CONNECT_TIMEOUT_MS);
		con.setReadTimeout(readTimeout);
		if (settings.getAuthScheme() == AuthScheme.BASIC) {
			con.setRequestProperty("Proxy-Authorization", authHeader);
		}
		con.setRequestProperty("User-Agent", AppConfig.getUserAgent());
		return con;
	}

	/**
	 * Sends a HEAD request, so no body is transferred; only a 200 counts, and any exception is
	 * logged and yields false.
	 */
	private static boolean isUrlReachable(URL url) {
		try {
			HttpURLConnection con = openConnectionWithTimeouts(url, CONNECT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
			con.setRequestMethod("HEAD"); // csak a headert kerunk

			return HttpURLConnection.HTTP_OK == con.getResponseCode();
		} catch (Exception e) {
			AppUtils.logException(e);
			return false;
		}
	}

	/**
	 * Returns the local interface IP the OS picks to reach the proxy (when one is set and not
	 * NO_PROXY) or else host:port directly; any failure, including the 5 second connect timeout,
	 * yields null.
	 */
	public static String getLocalAddressFor(String host, int port) {
		String localIP = null;
		Socket socket = null;
		try {
			socket = new Socket();
			InetSocketAddress sockaddr;
			if (proxy != null && proxy != Proxy.NO_PROXY) {
				InetSocketAddress proxyAddr = (InetSocketAddress) proxy.address();
				sockaddr = new InetSocketAddress(proxyAddr.getHostName(), proxyAddr.getPort());
			} else {
				sockaddr = new InetSocketAddress(host, port);
			}
			socket.connect(sockaddr, 5000); // 5 sec as timeout

			localIP = socket.getLocalAddress().getHostAddress();
		} catch (Exception e) {
			localIP = null;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ignored) {
					AppUtils.logException(ignored);
				}
			}
		}

		return localIP;
	}

	/**
	 * proxy is null before the first applySettings or refreshProxy, and then the JVM defaults are
	 * used.
	 */
	public static InputStream openStream(URL url) throws IOException {
		if (proxy != null) {
			return openConnection(url).getInputStream();
		} else {
			return url.openStream();
		}
	}

	/**
	 * Takes no Proxy argument and casts the plain openConnection result to the jcifs type; an
	 * IOException is rethrown unchecked so the method needs no throws clause.
	 */
	private static NtlmHttpURLConnection openNtlmConnection(URL url) {
		try {
			NtlmHttpURLConnection con = (NtlmHttpURLConnection) url.openConnection();

			if (settings.getAuthScheme() == AuthScheme.BASIC) {
				String basicAuth = new String(settings.getUsername() + ":" + settings.getPassword());
				String authStringEnc = new String(Base64.encode(basicAuth.getBytes()));
				String authHeader = "BASIC " + authStringEnc;

				con.setRequestProperty("Proxy-Authorization", authHeader);
			}

			return con;
		} catch (IOException e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Temporarily enables java.net.useSystemProxies so the default ProxySelector consults the OS,
	 * and resets it to false in finally; synchronized because the property is global.
	 */
	private static synchronized Proxy detectSystemProxy() {
		try {
			System.setProperty("java.net.useSystemProxies", "true");
			List proxies = ProxySelector.getDefault().select(new URI(buildSignUrl()));
			Iterator iterator = proxies.iterator();
			// Only the first selector entry is used; a DIRECT entry has a null address, so it maps
			// to null and createProxy turns that into NO_PROXY.
			if (iterator.hasNext()) {
				Proxy proxy = (Proxy) iterator.next();

				InetSocketAddress addr = (InetSocketAddress) proxy.address();

				return addr == null ? null : proxy;
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			System.setProperty("java.net.useSystemProxies", "false");
		}

		return null;
	}

	/**
	 * Builds a Proxy from the given settings only; USE_CUSTOM always creates an HTTP proxy at
	 * host:port.
	 */
	private static Proxy createProxy(ProxyConfig settings) {
		switch (settings.getMode()) {
			case DIRECT:
				return Proxy.NO_PROXY;
			case USE_SYSTEM_DEFAULTS:
				Proxy proxy = detectSystemProxy();
				return proxy == null ? Proxy.NO_PROXY : proxy;
			case USE_CUSTOM:
				return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getHost(), settings.getPort()));
			default:
				return Proxy.NO_PROXY;
		}
	}

	private static void refreshProxy() {
		proxy = createProxy(settings);
		authHeader = buildProxyAuthHeader(settings);
	}

	/**
	 * Mirrors the stored settings into JVM system properties and jcifs Config; BASIC sets only the
	 * JVM user and password properties.
	 */
	private static void applySystemProperties() {
		switch (settings.getMode()) {
			case DIRECT:
				System.getProperties().remove("http.proxyHost");
				System.getProperties().remove("http.proxyPort");
				System.setProperty("http.proxySet", "false");
				break;
			case USE_SYSTEM_DEFAULTS:
			case USE_CUSTOM:
				System.setProperty("http.proxyHost", settings.getHost());
				System.setProperty("http.proxyPort", String.valueOf(settings.getPort()));

				System.setProperty("http.proxySet", "true");
				break;
		}

		// proxy auth
		switch (settings.getAuthScheme()) {
			case NONE:
				System.getProperties().remove("http.proxyUser");
				System.getProperties().remove("http.proxyPassword");
				System.getProperties().remove("http.auth.ntlm.dom");
				break;
			case BASIC:
				System.setProperty("http.proxyUser", settings.getUsername());
				System.setProperty("http.proxyPassword", settings.getPassword());

				break;
			// No break here: NTLMv2 falls through to the NTLM case, so both schemes set the jcifs
			// credentials and register the SMB URL handler, and only NTLMv2 sets lmCompatibility
			// 3.
			case NTLMv2:
				System.setProperty("http.auth.ntlm.dom", settings.getDomain());
				// use NTLMv2 hash if possible (LAN Manager compatibility level within the jcifs package)
				Config.setProperty("jcifs.smb.lmCompatibility", "3");
			case NTLM:
				System.getProperties().remove("http.auth.ntlm.dom");

				Config.setProperty("jcifs.smb.client.domain", settings.getDomain());
				Config.setProperty("jcifs.smb.client.username", settings.getUsername());
				Config.setProperty("jcifs.smb.client.password", settings.getPassword());

				Config.setProperty("jcifs.smb.client.useUnicode ", "false");
				Config.registerSmbURLHandler();

				break;

		}
	}

	/**
	 * For BASIC the header is "BASIC " plus Base64 of user:pass, e.g. user "a" and password "b"
	 * give "a:b" and then "BASIC YTpi"; getBytes uses the platform charset.
	 */
	private static String buildProxyAuthHeader(ProxyConfig settings) {
		String authHeader = null;
		switch (settings.getAuthScheme()) {
			case NONE:
				break;
			case BASIC:
				String basicAuth = new String(settings.getUsername() + ":" + settings.getPassword());
				String authStringEnc = new String(Base64.encode(basicAuth.getBytes()));
				authHeader = "BASIC " + authStringEnc;

				break;
			case NTLMv2:
			case NTLM:
				break;
		}

		return authHeader;
	}

	/**
	 * Tests the given settings, not the stored ones: the SIGN URL first, then three random
	 * resource URLs, stopping at the first failure.
	 */
	public static boolean testSettings(ProxyConfig settings) {
		boolean success;

		success = testUrl(settings, buildSignUrl());
		if (success) {
			for (String urlStr : buildRandomTestUrls()) {
				if (!testUrl(settings, urlStr)) {
					success = false;
					break;
				}
			}
		}

		return success;
	}

	/**
	 * Builds its own proxy and header from the candidate settings, so the cached state is never
	 * used or changed.
	 */
	private static boolean testUrl(ProxyConfig settings, String urlStr) {
		long downloadedBytes = 0;
		try {
			Proxy testProxy = createProxy(settings);
			HttpURLConnection connection;
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection(testProxy);
			connection.setConnectTimeout(DEFAULT_TIMEOUT_MS);
			connection.setReadTimeout(DEFAULT_TIMEOUT_MS);
			connection.setDoOutput(false);
			connection.setUseCaches(false);

			// proxy.username proxy.password helyett
			String authHeader = buildProxyAuthHeader(settings);
			if (authHeader != null) {
				connection.setRequestProperty("Proxy-Authorization", authHeader);
			}

			connection.connect();
			int httpResponse = connection.getResponseCode();

			if (httpResponse != HttpURLConnection.HTTP_OK) {
				AppUtils.logInfo("ERROR: ResponseCode is " + httpResponse + " for url='" + urlStr + "'");
				return false;
			}

			// The whole body is read and counted, so a proxy that cuts the transfer midway fails
			// the test.
			BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
			byte[] buf = new byte[4096];
			for (int num; (num = stream.read(buf)) != -1; ) {
				downloadedBytes += (long) num;
			}

			AppUtils.logInfo("URL-test OK: Response=" + httpResponse +
					", [downloaded: " + downloadedBytes + " bytes] successful. URL='" + urlStr + "'");
			return true;

		} catch (Exception exep) {
			// downloadedBytes shows how far the transfer got before the failure.
			AppUtils.logInfo("ERROR: failed to load url='" + urlStr + "' [downloaded: " + downloadedBytes + " bytes]");
			AppUtils.logException(exep);
			return false;
		}
	}

	/**
	 * Feloldja a szervernevet IP-cimekre, es visszaadja az elsot, amelyen a SIGN keres sikeres.
	 */
	public static String resolveWorkingIp(String host, int port) {
		// Tries addresses in the order DNS returns them and returns the first whose SIGN request
		// succeeds; null if none pass or the host cannot be resolved.
		try {
			InetAddress[] addresses = InetAddress.getAllByName(host);
			for (InetAddress address : addresses) {
				String ip = formatAddress(address);
				AppUtils.logInfo("resolveHostNameToTestedIP(" + host + ")=" + address.toString() +
						" resolved to " + ip);

				// megnezzuk, hogy muxik-e
				if (ip != null) {
					if (testSignConnection(ip, port)) {
						AppUtils.logInfo("resolveHostNameToTestedIP(" + host + ")=" + address.toString() +
								" resolved to " + ip + " SIGN transaction OK.");
						return ip;
					} else {
						AppUtils.logInfo("resolveHostNameToTestedIP(" + host + ")=" + address.toString() +
								" resolved to " + ip + " SIGN transaction FAILED.");
					}
				}
			}
		} catch (UnknownHostException ignored) {
		}

		return null;
	}

	private static String formatAddress(InetAddress address) {
		String ipv4 = null;
		byte[] raw = address.getAddress();
		StringBuffer sb = new StringBuffer(40);

		if (raw.length == 4) {
			for (int i = 0; i < raw.length; i++)
				sb.append((int) raw[i] & 0xff).append(".");
			// Drops the trailing separator left by the loop.
			sb.setLength(sb.length() - 1);
			ipv4 = sb.toString();
		} else if (raw.length == 16) {
			for (int i = 0; i < raw.length / 2; i++)
				sb.append(Integer.toHexString(((raw[i << 1] & 0xff) << 8) +
						(raw[(i << 1) + 1] & 0xff))).append(":");
			sb.setLength(sb.length() - 1);
			ipv4 = "[" + sb.toString() + "]";
		} else {
			AppUtils.logInfo("WARNING: Failed to resolve address='" + address + "'!");
		}

		return ipv4;
	}

	/**
	 * Ellenorzi, hogy a megadott cimen a SIGN keres valaszol-e.
	 */
	public static boolean testSignConnection(String ip, int port) {
		// A port of zero or below is treated as 80.
		if (port <= 0) {
			port = 80;
		}
		ServerAddress serverAddress = new ServerAddress(ip, port);
		String urlStr = serverAddress.getUnresolvedUrl2() + "/kerem?" + "SIGN";

		InputStream is = null;
		URL url;

		try { // Only try to making URL object
			url = new URL(urlStr);
		} catch (Exception e) {
			System.err.println("Bad url: " + urlStr);
			AppUtils.logException(e);
			return false;
		}

		try {
			AppUtils.logDebug("getDataFromServer('SIGN') => '" + url + "'");
			is = ProxyHelper.openStream(url);
			// Reading a single byte is enough; success means no exception was thrown while opening
			// or reading, through the current proxy.
			is.read();
		} catch (Exception e) {
			return false;
		} finally {
			ImageSet.close(is);
		}

		return true;
	}

	/**
	 * HOST_MISSING through AUTH_NTLM_DOMAIN_MISSING keep the ERROR_MESSAGE default; only
	 * CONNECT_OK shows an information dialog.
	 */
	static void showResultMessage(ProxyTestResult result, Component parent) {
		String message = null;
		int messageType = JOptionPane.ERROR_MESSAGE;
		switch (result) {
			case CONNECT_OK:
				message = "A kapcsolat sikeresen létrejött, a megadott beállítások megfelelők.";
				messageType = JOptionPane.INFORMATION_MESSAGE;
				break;
			case CONNECT_FAILED:
				message = "Kapcsolódási hiba: A kapcsolat a megadott paraméterekkel nem hozható létre!";
				messageType = JOptionPane.ERROR_MESSAGE;
				break;
			case HOST_MISSING:
				message = "A proxy szerver neve (host) nincs kitöltve!";
				break;
			case PORT_MISSING:
				message = "A proxy szerver portja nincs kitöltve!";
				break;
			case PORT_BAD:
				message = "A proxy szerver portja hibás!";
				break;
			case AUTH_USERNAME_MISSING:
				message = "Authentikációt kérő szerver esetén a felhasználói név kitöltése kötelező!";
				break;
			case AUTH_NTLM_DOMAIN_MISSING:
				message = "Authentikációt kérő szerver esetén a Domain kitöltése kötelező!";
				break;
			default:
				return;
		}

		AppUtils.showDialog(parent, message, "Proxy beállítások ellenőrzése", messageType);
	}

	/**
	 * T is inferred as RuntimeException at the call site, so the compiler asks for no throws
	 * clause, while the erased cast rethrows the original checked exception unchanged; the return
	 * type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}
}
