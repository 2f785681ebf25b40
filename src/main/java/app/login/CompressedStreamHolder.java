/*
 * Opens a stored document from the global session's document store as an inflated, buffered
 * stream, and holds a server communication id while the stream is open.
 */
package app.login;

import app.offline.DocumentInfos;
import app.search.ServerClient;
import enter.AppStart;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public final class CompressedStreamHolder extends StreamHolder {

	private long startTime = -1;
	private int documentId;

	public CompressedStreamHolder(int documentId) {
		this.documentId = documentId;
	}

	@Override
	protected final InputStream createStream() {
		startTime = ServerClient.acquireCommId();
		return new BufferedInputStream(new InflaterInputStream(AppStart
				.getSession().getDocumentStore().openDocumentStream(documentId)));
	}

	@Override
	public final void closeStream() {
		// A startTime of -1 means createStream never ran, so no id was taken and none is released.
		if (startTime != -1) {
			ServerClient.releaseCommId(startTime);
		}
		super.closeStream();
		// The document info is saved only after the stream has been closed.
		DocumentInfos.saveDocumentInfo(documentId, true);
	}
}
