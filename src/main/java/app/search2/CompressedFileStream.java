/*
 * Gives StreamHolder a stream over a zlib-compressed file: FileInputStream feeds
 * InflaterInputStream, and the inflated output is buffered in 512 KiB blocks.
 */
package app.search2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import app.login.StreamHolder;

final class CompressedFileStream extends StreamHolder  {
	private String path;
	private MainWindow mainWindow;
	
	 CompressedFileStream(MainWindow mainWindow, String path) {
		this.path = path;
	 }

	protected final InputStream createStream() {
	  try {
	    return new BufferedInputStream(new InflaterInputStream(new FileInputStream(this.path)), 524288);
	  } catch (Throwable thrown) {
	    // A failure opening the file leaves createStream unchecked, so callers see the original
	    // exception type.
	    throw sneakyThrow(thrown);
	  }
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	  throw (T) thrown;
	}
}
