package app.singleinstance;

import javax.swing.SwingUtilities;

/**
 * Call checkAlreadyRunning() to see if another instance is already running.
 */
public final class InstanceGuard {

	private boolean locked = false;
	/**
	 * Kept apart from locked so that "no answer yet" differs from "lock refused".
	 */
	private boolean ready = false;
	
	public InstanceGuard() {
		InstanceLockThread locker = new InstanceLockThread(this);
		locker.start();
	}
	
	/**
	 * Call this method after starting the InstanceLockThread.
	 * 
	 * Waits for the InstanceLockThread to call reportLockResult().
	 * 
	 * If no result arrives in time or the lock could not be acquired (tryLock returned null),
	 * then displays a message to the user and then exits.
	 */
	public final void checkAlreadyRunning() {
		synchronized (this) {
			try {
				// The result may already have arrived; waiting then would sleep the full timeout.
				if (!ready) {
					wait(4500);
				}
				// Rechecks ready because wait may return on timeout; no answer in 4.5 seconds
				// counts as already running.
				if (!ready || !locked) {
					// Timed out or another instance is already running.
					System.out.println("Multitple run detected, exiting.");
					SwingUtilities.invokeAndWait(new AlreadyRunningNotice(this));
					System.exit(0);
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}
	
	/**
	 * Call from another thread to report the lock result to this thread.
	 * @param lockOK whether the lock file could be locked
	 */
	public final synchronized void reportLockResult(boolean lockOK) {
		locked = lockOK;
		ready = true;
		this.notify();
	}
	
}
