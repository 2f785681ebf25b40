package app.license;

import proxy.ProxyHelper;

/**
* Server host and port with a lazily resolved URL.
 */
public final class ServerAddress {
	/**
* Host of the server.
	 */
	final String host;
	final int port;
	private String baseUrl;
	private String resolvedUrl;

	public ServerAddress( String host, int port ) {
		super();
		this.host = host;
		this.port = port;
		this.baseUrl = "http://" + host + ":" + port;
		this.resolvedUrl = null;
	}

	public final String getResolvedUrl2() {
		if( resolvedUrl == null ) {
			String resolvedAddr = ProxyHelper.resolveWorkingIp( host, port );
			resolvedUrl = "http://" + ( resolvedAddr != null ? resolvedAddr : host ) + ":" + port;
		}
		return resolvedUrl;
	}

	public final String getUnresolvedUrl2() {
		resolvedUrl = null;
		return baseUrl;
	}

	@Override
	public final String toString() {
		// Any string concatenation or logging of this object throws here.
		throw new UnsupportedOperationException( "Use getResolvedUrl()/getUnresolvedUrl() method!" );
	}

}
