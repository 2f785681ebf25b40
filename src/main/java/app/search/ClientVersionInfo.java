/*
 * Holds the protocol version, an optional client version and a test flag, and renders them as a
 * query string of key=value pairs through the SearchQueryBase helpers. The public constructor sets
 * protocol V1, and the setters fill in the rest before toQueryString is called.
 */
package app.search;

public final class ClientVersionInfo extends ClientConstants {
	private ProtocolVersion protocol;
	private String clientVersion;
	/**
	 * Defaults to false, so test=false is sent unless setTestMode(true) is called.
	 */
	private boolean testMode = false;

	public ClientVersionInfo() {
		protocol = ProtocolVersion.V1;
	}

	private ClientVersionInfo(ProtocolVersion protocol) {
		this.protocol = protocol;
	}

	private void setProtocol(ProtocolVersion protocol) {
		this.protocol = protocol;
	}

	private ProtocolVersion getProtocol() {
		return protocol;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	private boolean isTestMode() {
		return testMode;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	private String getClientVersion() {
		return clientVersion;
	}

	/**
	 * ver and test are always written, but clientversion only when a client version was set. For
	 * example, V1 with no version and test mode off gives a ver pair with V1 and a test pair with
	 * false, joined by appendSeparated with "&". String.valueOf on the enum yields its name.
	 */
	public String toQueryString() {
		String version_key = SearchQueryBase.encodeParam("ver", (String.valueOf(protocol)), "=");
		StringBuilder sb = new StringBuilder();
		SearchQueryBase.appendSeparated(sb, version_key, "&");
		if (clientVersion != null) {
			String clientversion_key = SearchQueryBase.encodeParam("clientversion", (String
					.valueOf(clientVersion)), "=");
			SearchQueryBase.appendSeparated(sb, clientversion_key, "&");
		}
		String test_key = SearchQueryBase.encodeParam("test", (
				String.valueOf(testMode)), "=");
		SearchQueryBase.appendSeparated(sb, test_key, "&");

		return sb.toString();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("protocol=" + protocol).append(", ");
		sb.append("client version=" + clientVersion).append(", ");
		sb.append("test mode=" + testMode);
		return sb.toString();
	}

}
