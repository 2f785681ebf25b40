package app.search;

import java.io.IOException;

/**
 * This exception indicates that the last read call on a
 * 'TimeoutInputStream' timed out
 */
public final class ReadTimeoutException extends IOException {

	private TimeoutInputStream stream;

	/**
	 * It carries no message, so getMessage() returns null.
	 */
	public ReadTimeoutException(TimeoutInputStream in) {
	}
}
