package app.database;

/**
 * Builder for request options.
 */
final class RequestBuilder {

	/**
	 * The name is stored as given. Null is not rejected, and no setter changes it later.
	 */
	private String name;

	/**
	 * Stays -1 until setTimeout is called. Any int is accepted, including zero and negatives.
	 */
	private int timeout = -1;

	/**
	 * Starts as NORMAL. setZipped only chooses ZIP or NORMAL, so GZIP can only come from
	 * setCompression.
	 */
	private CompressionType compression = CompressionType.NORMAL;

	private String body = null;

	private String tag;

	/**
	 * Null until set. setPayload keeps the caller's array itself, so later changes to that array
	 * show through getPayload.
	 */
	private byte[] payload = null;

	/**
	 * Starts true, and only setEnabled(false) turns online requests off.
	 */
	private boolean enabled = true;
	/**
	 * cached, secure and verbose start false and can only be switched on; no method here clears
	 * them again.
	 */
	private boolean cached = false;

	/**
	 * referrer, userAgent, body and tag stay null until set, and their setters accept null.
	 */
	private String referrer = null;

	private boolean secure;

	private String userAgent;
	private boolean verbose = false;

	/**
	 * Creates a new request builder.
	 * @param name The name of the request.
	 */
	public RequestBuilder(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the request.
	 * @return The name of the request.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returns the request timeout.
	 * <p>Default is {@code -1}.
	 * @return The request timeout.
	 */
	public final int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the request timeout.
	 * @param timeout The new timeout.
	 * @return This request builder.
	 */
	public final RequestBuilder setTimeout(int timeout) {
		this.timeout = timeout;
		// Setters return this so that options can be chained on one builder.
		return this;
	}

	/**
	 * Returns the compression of this request.
	 * @return The type of compression of this request.
	 */
	public final CompressionType getCompression() {
		return compression;
	}

	/**
	 * Sets the type of compression of this request.
	 * @param compression The type of compression of this request.
	 * @return This request builder.
	 */
	public final RequestBuilder setCompression(CompressionType compression) {
		this.compression = compression;
		return this;
	}

	/**
	 * Sets ZIP compression or no compression.
	 * @param gzip {@code true}
	 *            for ZIP compression, {@code false} for none.
	 * @return This request builder.
	 */
	public final RequestBuilder setZipped(boolean gzip) {
		// A true argument selects ZIP, not GZIP, whatever the parameter name suggests.
		this.compression = gzip ? CompressionType.ZIP : CompressionType.NORMAL;
		return this;
	}

	/**
	 * Returns the request body.
	 * @return Request body.
	 */
	public final String getBody() {
		return body;
	}

	/**
	 * Sets the request body.
	 * @param body The request body.
	 * @return This request builder.
	 */
	public final RequestBuilder setBody(String body) {
		this.body = body;
		return this;
	}

	/**
	 * Returns the tag of this request.
	 * @return The tag.
	 */
	public final String getTag() {
		return tag;
	}

	/**
	 * Sets the tag of this request.
	 * @param tag The tag.
	 * @return This request builder.
	 */
	public final RequestBuilder setTag(String tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * Returns the data to be sent.
	 * <p>The resulting array is {@code null} by default.
	 * @return Array containing data to be sent or {@code null}.
	 */
	public final byte[] getPayload() {
		return payload;
	}

	/**
	 * Sets the data to be sent with the request.
	 * @param payload The (binary) data to be sent.
	 * @return This request builder.
	 */
	public final RequestBuilder setPayload(byte[] payload) {
		this.payload = payload;
		return this;
	}

	/**
	 * Returns wether online request is enabled.
	 * @return {@code true} if online request enabled, {@code false} otherwise.
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Enables or disables online requests.
	 * 
	 * @param enabled
	 *            {@code true} if online request is to be enabled,
	 *            {@code false} otherwise.
	 * @return This request builder.
	 */
	public final RequestBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/**
	 * Enabled online requests.
	 * <p>
	 * This method is same as {@code setEnabled(true)}.
	 * </p>
	 * 
	 * @return This request builder.
	 */
	private RequestBuilder enabled() {
		return this.setEnabled(true);
	}

	/**
	 * Returns wether the request is marked cached.
	 * <p>Default is {@code false}.
	 * @return {@code true} if marked cached, {@code false} otherwise.
	 */
	public final boolean isCached() {
		return this.cached;
	}

	/**
	 * Marks the request cached; the argument is ignored.
	 * @param cached
	 *            Ignored.
	 * @return This request builder.
	 */
	public final RequestBuilder setCached(boolean cached) {
		this.cached = true;
		return this;
	}

	/**
	 * Returns the referrer.
	 * <p>The result is {@code null} if no referrer is set.
	 * 
	 * @return The referrer or {@code null}.
	 */
	public final String getReferrer() {
		return referrer;
	}

	/**
	 * Sets the referrer.
	 * <p>
	 * Default is {@code null}.
	 * 
	 * @param referrer
	 *            The referrer or {@code null}.
	 * @return This request builder.
	 */
	public final RequestBuilder setReferrer(String referrer) {
		this.referrer = referrer;
		return this;
	}

	/**
	 * Returns wether builder has been marked "secure".
	 * <p>
	 * Default is {@code false}.
	 * 
	 * @return {@code true} if request is marked secure, {@code false} otherwise.
	 */
	public final boolean isSecure() {
		return this.secure;
	}

	/**
	 * Marks this request "secure"; the argument is ignored.
	 * @param secure
	 *            Ignored.
	 * @return This request builder.
	 */
	public final RequestBuilder setSecure(boolean secure) {
		this.secure = true;
		return this;
	}

	/**
	 * Returns the specified user agent.
	 * <p>
	 * Returns {@code null} if not specified.
	 * 
	 * @return The user agent or {@code null} if not specified.
	 */
	public final String getUserAgent() {
		return this.userAgent;
	}

	/**
	 * Sets the user agent.
	 * 
	 * @param userAgent
	 *            The user agent or {@code null}.
	 * @return This request builder.
	 */
	public final RequestBuilder setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	/**
	 * Returns wether the request is marked verbose.
	 * <p>Default is {@code false}.
	 * 
	 * @return {@code true} if request is marked verbose,
	 *         {@code false} otherwise.
	 */
	public final boolean isVerbose() {
		return this.verbose;
	}

	/**
	 * Marks the request verbose; the argument is ignored.
	 * 
	 * @param verbose
	 *            Ignored.
	 * @return This request builder.
	 */
	public final RequestBuilder setVerbose(boolean verbose) {
		this.verbose = true;
		return this;
	}
}
