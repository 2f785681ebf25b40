package app.search;

/**
 * Check online task.
 */
public final class RetryTask extends ConnectionTask {
	protected RetryTask() {
	}

	public RetryTask(final TaskListener listener) {
		super(listener);
	}

	/**
	 * @see ConnectionTask#execute
	 */
	@Override
	protected final void execute() {
		listener.retry();
	}

	/**
	 * @see ConnectionTask#canRun
	 * @return true if no failure is counted
	 */
	@Override
	protected final boolean canRun() {
		return ConnectionCounters.getFailureCount() == 0;
	}

	/**
	 * @see ConnectionTask#begin
	 */
	@Override
	protected final void begin() {
		// does nothing
	}

	/**
	 * @see ConnectionTask#isDue
	 */
	@Override
	protected final boolean isDue() {
		// Never due by time and begin does nothing; canRun holds only while the failure count
		// PingThread keeps is zero.
		return false;
	}
}
