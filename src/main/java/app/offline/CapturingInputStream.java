/*
 * Wraps an input stream and copies each byte returned by its read methods into an in-memory
 * buffer, then on close submits that copy to OfflineExecutor as a SaveFileTask. Skip, mark and
 * reset go straight to the wrapped stream, so skipped bytes are absent from the copy and bytes
 * reread after reset appear in it twice. With a primary key, the task gets mode -1 and both keys;
 * without one, it gets the stored mode and null keys.
 */
package app.offline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies every byte read through it and hands the copy to a SaveFileTask on close. Skipped bytes
 * are not copied.
 */
public final class CapturingInputStream extends InputStream
{
	private InputStream wrapped;
	private String sourceName;
	/**
	 * Starts with 1 MiB (1 << 20 bytes) of capacity and grows as reads append; the whole capture
	 * stays in memory until close.
	 */
	private ByteArrayOutputStream captured = new ByteArrayOutputStream(1 << 20);
	private int mode = -1;
	private String primaryKey = null;
	private String secondaryKey = null;

	private CapturingInputStream(InputStream wrapped, String sourceName)
	{
		this.wrapped = wrapped;
		this.sourceName = sourceName;
	}

	public CapturingInputStream(int mode, String primaryKey, String secondaryKey, InputStream wrapped, String sourceName)
	{
		this.mode = mode;
		this.primaryKey = primaryKey;
		this.secondaryKey = secondaryKey;
		this.wrapped = wrapped;
		this.sourceName = sourceName;
	}

	public final int available() throws IOException
	{
		return wrapped.available();
	}

	public final synchronized void mark(int readLimit)
	{
		wrapped.mark(readLimit);
	}

	public final boolean markSupported()
	{
		return wrapped.markSupported();
	}

	public final synchronized void reset() throws IOException
	{
		wrapped.reset();
	}

	public final long skip(long n) throws IOException
	{
		return wrapped.skip(n);
	}

	public final int read() throws IOException
	{
		int i;
		if ((i = wrapped.read()) != -1)
			captured.write(i);
		return i;
	}

	public final int read(byte[] data, int offset, int count) throws IOException
	{
		int bytesRead;
		if ((bytesRead = wrapped.read(data, offset, count)) != -1)
			captured.write(data, offset, bytesRead);
		return bytesRead;
	}

	public final int read(byte[] data) throws IOException
	{
		int bytesRead;
		if ((bytesRead = wrapped.read(data)) != -1)
			captured.write(data, 0, bytesRead);
		return bytesRead;
	}

	public final void close() throws IOException
	{
		wrapped.close();
		// The wrapped stream is closed first, so if that throws, no task is submitted; each
		// further call to close submits another task.
		if (primaryKey != null)
			OfflineExecutor.submit(new SaveFileTask(-1, primaryKey, secondaryKey, sourceName, captured.toByteArray()));
		else
			OfflineExecutor.submit(new SaveFileTask(mode, null, null, sourceName, captured.toByteArray()));
	}
}
