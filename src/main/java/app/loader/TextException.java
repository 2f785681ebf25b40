package app.loader;

/**
 * Checked exception whose only public constructor takes no arguments; the others are private.
 */
public final class TextException extends Exception {
	public TextException() {
	}

	private TextException(String message, Throwable cause) {
		super(message, cause);
	}

	private TextException(String message) {
		super(message);
	}

	private TextException(Throwable cause) {
		super(cause);
	}
}
