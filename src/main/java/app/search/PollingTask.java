/*
 * Asks its listener to poll. begin resets the attempt counter, records the time and polls at once
 * when no attempts are counted. isDue reports true once 15 s (server ready) or 3 s have passed
 * since begin.
 */
package app.search;

import app.license.AppState;

/**
 * PollingTask task.
 */
public final class PollingTask extends ConnectionTask {
	private static int SHORT_DELAY = 3000; // 3 sec
	private static int LONG_DELAY = 15000; // 15 sec
	/**
	 * Stays -1 until begin runs, so isDue is true before the first begin.
	 */
	private long lastCheckTime = -1;

	protected PollingTask() {
	}

	public PollingTask(final TaskListener listener) {
		super(listener);
	}

	/**
	 * @see ConnectionTask#execute
	 */
	@Override
	protected final void execute() {
		listener.poll();
	}
	/**
	 * @see ConnectionTask#canRun
	 * @return true if no attempt is counted
	 */
	@Override
	protected final boolean canRun() {
		return ConnectionCounters.getAttemptCount() == 0;
	}

	/**
	 * @see ConnectionTask#begin
	 */
	@Override
	protected final void begin() {
		ConnectionCounters.resetAttemptCount();
		lastCheckTime = System.currentTimeMillis();
		if (canRun()) {
			execute();
		}
	}

	/**
	 * @see ConnectionTask#isDue
	 */
	@Override
	protected final boolean isDue() {
		// The comparison is strict: if begin ran at t and the server is not ready, the task is due
		// only after t + 3000.
		return (System.currentTimeMillis() > lastCheckTime + (AppState.isServerReady() ? LONG_DELAY
				: SHORT_DELAY));
	}
}
