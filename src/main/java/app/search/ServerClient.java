/*
 * Sends requests to the configured server under the /kerem? path, either as POSTs with a byte body
 * or as GET streams, and usually wraps the response in a ResponseReader. Every URL is built by
 * buildUrl, which splits scheme, host, port and path itself, bracketed IPv6 hosts included. On
 * failure, most methods either throw UpdateException or call buildSignUrl. buildSignUrl turns off
 * auto update, so later detectSystemProxy calls re-resolve the server address before use. A
 * separate pair of methods hands out at most two concurrent communication ids under one lock.
 */
package app.search;

import app.license.AppState;
import app.license.ServerAddress;
import lombok.SneakyThrows;
import proxy.ProxyHelper;
import app.util.AppConfig;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerClient extends ProxyHelper {
	/**
	 * Returned by acquireCommId when no slot could be taken. It is also the counter's starting
	 * value, so the first id handed out is 0.
	 */
	private static final long COMM_ID_INVALID = -1;

	private static String queryPath = "/kerem?";

	private ServerClient() {
	}

	// Disables auto update, records the failure and aborts the request.
	@SneakyThrows
	public static void buildSignUrl() {
		// With auto update off, detectSystemProxy takes its re-resolving branch on every later
		// call.
		AppConfig.setAutoUpdateEnabled(false);
		ErrorLog.record((byte) 19);
		// @SneakyThrows lets this checked exception escape without a throws clause, so every call
		// ends by throwing; callers rely on this to leave their catch blocks.
		throw new UpdateException((byte) 19);
	}

	/**
	 * Only records code 0 in ErrorLog; no URL is built here.
	 */
	public static void buildRandomTestUrls() {
		ErrorLog.record((byte) 0);
	}

	/**
	 * Fixes isJson to true, so a failure ends in buildSignUrl rather than a direct
	 * UpdateException.
	 */
	private static ResponseReader postDataStrict(final String contextPath,
			final byte[] data) throws UpdateException, IOException {
		return new ResponseReader(postDataStream(contextPath, data, true));
	}

	public static ResponseReader postData(final String contextPath,
			final byte[] data, final boolean isJson) throws UpdateException,
			IOException {
		return new ResponseReader(postDataStream(contextPath, data, isJson));
	}

	public static InputStream postDataStream(final String contextPath,
			final byte[] data, final boolean isJson) throws UpdateException {
		// The base URL is fetched from detectSystemProxy on each call, so a changed server setting
		// applies to the next request.
		String currentUrl = detectSystemProxy() + "/kerem?" + contextPath;
		return postRequest(currentUrl, data, isJson, null);
	}

	/**
	 * Unlike postDataStream, url must already be complete; nothing is prefixed to it.
	 */
	public static InputStream postDataRaw(final String url, final byte[] data,
			final boolean isJson) throws UpdateException {
		return postRequest(url, data, isJson, null);
	}

	/**
	 * Posts data as the whole body and returns the response stream unread. ctype overrides the
	 * default multipart/form-data type. A null data fails at data.length and takes the failure
	 * path below.
	 */
	public static InputStream postRequest(final String url, final byte[] data,
			final boolean isJson, final String ctype) throws UpdateException {
		HttpURLConnection httpConnection = null;
		URL urlObject = null;
		InputStream iStream = null;
		try {
			urlObject = buildUrl(url);
			AppUtils.logDebug("getDataFromServerDependingDatax('" + url
					+ "', 'byte[]') => '" + urlObject + "'");
			httpConnection = openConnectionLongRead(urlObject);
			httpConnection.setRequestProperty("Content-Type",
					ctype == null ? "multipart/form-data" : ctype);
			httpConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			httpConnection.setRequestProperty("Cache-Control", "no-cache");
			// Each request gets a fresh random reqid cookie.
			httpConnection.setRequestProperty("Cookie", "reqid="
					+ AppUtils.randomToken64(64));
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setUseCaches(false);
			OutputStream dos = httpConnection.getOutputStream();
			dos.write(data);
			dos.flush();
			// getInputStream completes the exchange: it sends the written body and throws
			// IOException on connection errors or an HTTP error status.
			iStream = httpConnection.getInputStream();
		} catch (Exception e) {
			AppUtils.logExceptionIfDebug(new Exception("Failing url='"
					+ url + "'", e));
			// false throws UpdateException code 19 carrying the cause. true calls buildSignUrl,
			// which also throws. Either way the method returns only with a stream obtained from
			// getInputStream.
			if (!isJson) {
				throw new UpdateException((byte) 19, e);
			} else {
				buildSignUrl();
			}
		}
		return iStream;
	}

	/**
	 * Group 1 is the scheme, group 2 everything up to the first slash, and group 3 the optional
	 * path including its slash and query.
	 */
	private static final String regex = "^([^:]+)://([^/]+)(/.*)?$";
	private static Pattern urlPattern = Pattern.compile(regex);
	/**
	 * Matches a host with no colons and an optional :digits port; IPv6 literals fail it and go to
	 * the bracket branch.
	 */
	private static final String hostRegex = "^([^:]+)(:[0-9]+|)$";
	private static Pattern hostPortPattern = Pattern.compile(hostRegex);

	private static URL buildUrl(final String xurl) throws MalformedURLException {
		Matcher m = urlPattern.matcher(xurl);
		if (m.matches()) {
			String proto = m.group(1);
			String hostPort = m.group(2);
			String host = null;
			// Default when the host part has no port, whatever the scheme.
			String port = "80";
			Matcher mm = hostPortPattern.matcher(hostPort);
			if (mm.matches()) {
				host = mm.group(1);
				if (mm.group(2).length() != 0) {
					port = mm.group(2).substring(1);
				}
			} else {
				// For example, [::1]:8080 gives host ::1 and port 8080, while [::1] alone keeps
				// port 80 because no colon follows the bracket.
				if (hostPort.startsWith("[")) {
					int p = hostPort.indexOf(']');
					if (p < 0) {
						throw new MalformedURLException("Failed to parse url='"
								+ xurl + "'! close bracket not found in hostPort='"
								+ hostPort + "'");
					}
					host = hostPort.substring(1, p);
					p = hostPort.indexOf(":", p);
					if (p > 0) {
						port = hostPort.substring(p + 1);
					}
				} else {
					// A host part that is neither plain nor bracketed, such as a:b, is used as it
					// stands with port 80.
					host = hostPort;
					AppUtils.logInfo("WARN: UNKNOWN proto host='" + host + "'");

				}
			}
			String path = m.group(3);
			return new URL(proto, host, Integer.parseInt(port), path);
		} else {
			throw new MalformedURLException("Failed to parse url='" + xurl
					+ "'! not matches regex='" + urlPattern.toString() + "'");
		}
	}

	/**
	 * Writes one key->values line per response header, logged at error level.
	 */
	private static void logHeaders(HttpURLConnection httpConnection) {
		StringBuilder sb = new StringBuilder();
		Map<String, List<String>> headers = httpConnection.getHeaderFields();
		for (String key : headers.keySet()) {
			sb.append("\n").append(key).append("->").append(headers.get(key));
		}
		AppUtils.logError("http headers: " + sb.toString());
	}

	/**
	 * Same POST as postRequest, but with an octet-stream body, openConnection instead of the
	 * long-read variant, and buildSignUrl on every failure.
	 */
	public static ResponseReader postQuery(final String vocabularyPath, final byte[] data) throws UpdateException, IOException {
		HttpURLConnection httpConnection = null;
		URL url = null;
		InputStream iStream = null;
		try {
			url = buildUrl(detectSystemProxy() + "/kerem?" + vocabularyPath);
			AppUtils.logDebug("getDataFromServerDependingDatax('"
					+ vocabularyPath + "', 'byte[]') => '" + url
					+ "'");
			httpConnection = openConnection(url);
			httpConnection.setRequestProperty("Content-Type",
					"application/octet-stream");
			httpConnection.setRequestProperty("Content-Length", String
					.valueOf(data.length));
			httpConnection.setRequestProperty("Cache-Control", "no-cache");
			httpConnection.setRequestProperty("Cookie", "reqid="
					+ AppUtils.randomToken64(64));
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setUseCaches(false);
			OutputStream dos = httpConnection.getOutputStream();
			dos.write(data);
			dos.flush();
			iStream = httpConnection.getInputStream();
		} catch (Exception e) {
			AppUtils.logExceptionIfDebug(new Exception("Failing query='" + vocabularyPath + "'", e));
			buildSignUrl();
		}
		return new ResponseReader(iStream);
	}

	/**
	 * GETs through URL.openStream directly rather than the openStream helper used by
	 * getDataOrFail. Any IOException, a malformed URL included, ends in buildSignUrl.
	 */
	private static ResponseReader openQueryStream(final String query)
			throws UpdateException, IOException {
		InputStream is = null;
		URL url = null;
		String currentUrl = detectSystemProxy() + "/kerem?" + query;
		try {
			url = buildUrl(currentUrl);
			is = url.openStream();
		} catch (IOException e) {
			AppUtils.logExceptionIfDebug(new Exception("Failing query='"
					+ query + "'", e));
			buildSignUrl();
		}
		return new ResponseReader(is);
	}

	public static ResponseReader getData(final String query)
			throws UpdateException, IOException {
		// Always takes the isJson true path, so failures go through buildSignUrl.
		return getDataOrFail(query, true);
	}

	public static ResponseReader getDataOrFail(final String query,
			final boolean isJson) throws UpdateException, IOException {
		InputStream is = null;
		URL url = null;
		try {
			AppUtils.logDebug("getDataFromServer('" + query + "') => '"
					+ detectSystemProxy() + "/kerem?" + query + "'");
			url = buildUrl(detectSystemProxy() + "/kerem?" + query);
			is = openStream(url);
		} catch (IOException e) {
			AppUtils.logExceptionIfDebug(new Exception("Failing query='"
					+ query + "'", e));
			// false rethrows as UpdateException code 19 carrying the cause; true calls
			// buildSignUrl.
			if (!isJson) {
				throw new UpdateException((byte) 19, e);
			} else {
				buildSignUrl();
			}
		}
		return new ResponseReader(is);
	}

	/**
	 * Unlike the ResponseReader methods, a failure here only logs and returns null, so callers
	 * must check the result.
	 */
	public static InputStream openUrlStream(final String url) {
		InputStream is = null;
		URL url_ = null;
		try {
			url_ = buildUrl(url);
			is = openStream(url_);
		} catch (IOException e) {
			AppUtils.logExceptionIfDebug(new Exception("Failing query='"
					+ url + "'", e));
		}
		return is;
	}

	/**
	 * Upper bound of each wait in acquireCommId; the loop re-checks for a free slot at least this
	 * often even without a notify.
	 */
	private static final int timeoutMs = 1000;
	private static final Object lock = new Object();
	/**
	 * Maps each held id to its start time; the map's size is the number of slots taken.
	 */
	private static final Map startTimes = new HashMap();
	private static final int maxCommIds = 2;

	private static long mCommMutexId = COMM_ID_INVALID;

	// Waits for a free communication slot and returns its id.
	public static long acquireCommId() {
		synchronized (lock) {
			try {
				// Loops because a wake-up doesn't guarantee a free slot: another waiter may have
				// taken it first.
				while (!hasFreeSlot()) {
					lock.wait(timeoutMs);
				}
			} catch (InterruptedException e) {
				AppUtils.logExceptionIfDebug(e);
			}
			if (hasFreeSlot()) {
				// Ids count up from 0, each successful call taking the next number.
				Long id = new Long(++mCommMutexId);
				startTimes.put(id, new Long(System.currentTimeMillis()));
				AppUtils
						.logDebug("started mCommMutexId=" + id
								+ " to "
								+ new Throwable().getStackTrace()[1]);
				return id.longValue();
			} else {
				AppUtils.logDebug("WARNING: COMM_ID_INVALID kiosztva Interrupt miatt a " + new Throwable().getStackTrace()[1] + "-nek");
				return COMM_ID_INVALID;
			}
		}
	}

	/**
	 * Each id returned by acquireCommId must be released exactly once, or its slot stays taken.
	 * Releasing -1 or an unknown id removes nothing but still wakes waiters.
	 */
	public static void releaseCommId(long id) {
		synchronized (lock) {
			if (id == COMM_ID_INVALID) {
				AppUtils.logDebug("WARNING: COMM_ID_INVALID feloldas a " + new Throwable().getStackTrace()[1] + "-bol");
			}
			// remove matches by Long value, so a new Long with the same number finds the entry.
			Long start = (Long) startTimes.remove(new Long(id));
			if (start != null) {
				AppUtils.logDebug("Finished xCommMutexId=" + id
						+ " in "
						+ (System.currentTimeMillis() - start.longValue())
						+ "ms by "
						+ new Throwable().getStackTrace()[1]);
			}
			try {
				// wait releases the lock for up to 5 ms, letting other threads enter their
				// synchronized blocks before notifyAll wakes every waiter in acquireCommId.
				lock.wait(5);
			} catch (InterruptedException e) {
				AppUtils.logExceptionIfDebug(e);
			}
			lock.notifyAll();
		}
	}

	/**
	 * Both callers hold lock when calling this; startTimes has no other synchronization.
	 */
	private static boolean hasFreeSlot() {
		if (startTimes.size() < maxCommIds) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the server base URL that the request methods put in front of "/kerem?".
	 */
	public static String detectSystemProxy() {
		ServerAddress selected = null;
		final ServerAddress addr = AppState.getServerSettings()
				.getServer();
		// Both branches select the same address; they differ only by the extra call in the else
		// branch.
		if (AppConfig.isAutoUpdateEnabled()) {
			selected = addr;
		} else {
			// Clears the cached resolved URL, so the next resolve looks the host up again.
			addr.getUnresolvedUrl2();
			selected = addr;
		}
		return selected.getResolvedUrl2();
	}
}
