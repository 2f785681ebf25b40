package app.search;

import app.util.AppUtils;
import java.io.IOException;

/**
 * A thread which reads byte arrays from the stream of a TimeoutInputStream
 * on request. It stops when interrupted or when a read fails.
 */
final class StreamReaderThread extends Thread {

	private TimeoutInputStream owner;
	private boolean pending = false;

	StreamReaderThread(TimeoutInputStream in) {
		this.owner = in;
	}

    @Override
	public final void run() {
		// The thread holds its own lock for the whole loop. wait() releases that lock, so wake()
		// can set pending and notify.
		synchronized (this) {
			try {
				if (!pending) {
					wait();
				}
				while (pending) {
					int byteRead = 0;

					// Read from stream and notify the listener
					try {
						// This call may block; the caller enforces the timeout
                                            if(owner.getSource() != null) {
						        byteRead = owner.getSource().read( owner.buffer );
                                            } else {
                                                throw new IOException("Failed to read from given InputStream (null)!");
                                            }
						owner.deliverResult(byteRead);
					} catch (IOException e) {
						owner.deliverError( e);
						// After a read failure the thread ends, and no later wake() is served.
						return;
					}
					pending = false;
					// At end of stream, pending stays false and the loop exits, ending the thread.
					if(byteRead!=-1) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				pending = false;
			}
		}
	}

	public final void wake() {
		synchronized (this) {
			if (pending) {
				AppUtils.logInfo("WARNING: Trying to wake up a running reader...");
			} else {
				pending = true;
				try {
					notify();
				} catch(Exception e) {
				}
			}
		}
	}

	public final void cancel() {
		// An interrupt makes a pending wait() throw, which ends run().
		interrupt();
	}
}
