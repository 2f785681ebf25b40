/*
 * Creates its stream lazily on the first synchronized getStream call and returns that same stream
 * on later calls; subclasses supply createStream. It also carries a reader callback for callers to
 * run later.
 */
package app.login;

import app.util.AppUtils;
import app.util.Callback;
import java.io.InputStream;

public abstract class StreamHolder {

	private InputStream stream;

	private Callback reader;

	public final synchronized InputStream getStream() {
		if (stream == null) {
			stream = createStream();
		}
		return stream;
	}

	protected abstract InputStream createStream();

	public void closeStream() {
		AppUtils.closeQuietly(stream);
	}

	public final void setReader(Callback source) {
		this.reader = source;
	}

	public final Callback getReader() {
		return reader;
	}
}
