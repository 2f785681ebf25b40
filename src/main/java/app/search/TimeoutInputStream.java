/*
 * Wraps an input stream so that reads can be bounded by a timeout. A StreamReaderThread started in
 * the constructor performs each blocking read into the caller's buffer and hands back the count or
 * error through deliverResult or deliverError. Callers use readWithTimeout only, since the plain
 * read methods throw. close stops the reader thread before closing the wrapped stream.
 */
package app.search;

import app.util.AppUtils;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TimeoutInputStream extends FilterInputStream {

	byte buffer[] = null;
	int result = -1;
	boolean ready = false;
	IOException error = null;
	private StreamReaderThread reader = null;

	public TimeoutInputStream(final InputStream in) {
		super(in);
		reader = new StreamReaderThread(this);
		reader.start();
	}

	/**
	 * The wrapped stream, for the reader thread.
	 */
	InputStream getSource() {
		return in;
	}

	@Override
	public final int read() throws IOException {
		throw new IOException( "read() unimplemented");
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		throw new IOException( "read( byte[], int, int) unimplemented" );
	}

	@Override
	public final int read(byte[] b) throws IOException {
		throw new IOException( "read( byte[] ) unimplemented, use timeout");
	}

	public final synchronized int readWithTimeout(byte b[], long timeout)
			throws IOException {

		buffer = b;
		ready = false;

		// deliverResult needs this object's monitor, which this method holds until wait releases
		// it, so a result arriving before the wait is not lost. A timeout of 0 waits without
		// limit.
		reader.wake();

		synchronized (this) {
			if (!ready) {
				try {
					wait(timeout);
				} catch (InterruptedException e) {
				}
			}

			if (!ready) {
				stopReader();
				throw new ReadTimeoutException(this);
			}

			if (error != null) {
				stopReader();
				throw error;
			}

			return result;
		}
	}

	@Override
	public final void close() throws IOException {
		stopReader();
		super.close();
	}

	private void stopReader() {
		try {
			synchronized(this) {
				if(reader!=null) {
					reader.cancel();
					reader = null;
				}				
			}
		} catch(Exception e) {
			AppUtils.logException(e);
		}
	}

	void deliverResult(int theResult) {
		synchronized (this) {
			result = theResult;
			ready = true;
			notify();
		}
	}

	void deliverError(IOException e) {
		synchronized (this) {
			error = e;
			ready = true;
			notify();
		}
	}
}
