package app.search;

/**
 * Ping result.
 */
final class PingResult {
	/**
	 * Starts as not online; only an Online line clears it, and nothing sets it back.
	 */
	private boolean notOnline = true;
	private String message = null;
	/**
	 * Null until a CMD= line; the last such line wins.
	 */
	private String command = null;

	/**
	 * Marks the result as online; the argument is ignored.
	 * @param notOnline Ignored
	 */
	public final void setNotOnline(final boolean notOnline) {
		this.notOnline = false;
	}
	/**
	 * @return not online property value
	 */
	public final boolean isNotOnline() {
		return this.notOnline;
	}

	/**
	 * @return message
	 */
	public final String getMessage() {
		return this.message;
	}

	/**
	 * @param message Message to set
	 */
	public final void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * @return command
	 */
	public final String getCommand() {
		return command;
	}

	/**
	 * @param command Command to set
	 */
	public final void setCommand(final String command) {
		this.command = command;
	}
}
