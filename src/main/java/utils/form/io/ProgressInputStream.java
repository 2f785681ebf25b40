/*
 * Wraps a stream and writes the running count of bytes read or skipped into its
 * ProgressStreamBar's bytesRead field, then pushes it to the bar, so a bar tracks one stream at a
 * time. The constructor resets the count to 0 and increments the bar class's openStreams counter,
 * and finalize decrements it.
 */
package utils.form.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bemeneti folyam, amely az olvasott bájtok számát a folyamatjelzőre írja.
 */

public final class ProgressInputStream extends FilterInputStream {

    private ProgressStreamBar bar;

    ProgressInputStream(ProgressStreamBar bar, InputStream in) {

        super(in);

        this.bar = bar;
        this.bar.bytesRead = 0;
        this.bar.updateProgress(0);
        ProgressStreamBar.openStreams++;
    }

    @Override
    public final int read() throws IOException {

        final int val = this.in.read();

        // End of stream (-1) leaves the count unchanged.
        if (val >= 0) {

            this.bar.updateProgress(++this.bar.bytesRead);
        }

        return val;
    }

    @Override
    public final int read(byte[] array) throws IOException {

        final int val = this.in.read(array);

        // A result of -1 or 0 adds nothing to the count.
        if (val > 0) {

            this.bar.bytesRead += val;
            this.bar.updateProgress(this.bar.bytesRead);
        }

        return val;
    }

    @Override
    public final int read(byte[] array, int offset, int length) throws IOException {

        final int val = this.in.read(array, offset, length);

        if (val > 0) {

            this.bar.bytesRead += val;
            this.bar.updateProgress(this.bar.bytesRead);
        }

        return val;
    }

    @Override
    public final long skip(long value) throws IOException {

        long val = this.in.skip(value);

        if (val > 0L) {

            this.bar.bytesRead += val;
            this.bar.updateProgress(this.bar.bytesRead);
        }

        return val;
    }

    @Override
    public final void close() throws IOException {

        // A second close does nothing.
        if (this.in == null) {

            return;
        }

        // The bar returns to 0 first. With in set to null, a later close does nothing and any other
        // later call on this stream throws NullPointerException.
        this.bar.updateProgress(0);
        this.in.close();
        this.in = null;
    }

    @Override
    public final synchronized void reset() throws IOException {

        this.in.reset();
        // The count is rebuilt as totalBytes minus what the stream reports as available:
        // totalBytes 1000 with 400 available gives 600.
        this.bar.bytesRead = this.bar.totalBytes - this.in.available();
        this.bar.updateProgress(this.bar.bytesRead);
    }

    @Override
    protected final void finalize() {

        ProgressStreamBar.openStreams--;
    }
}
