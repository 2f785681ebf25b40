/*
 * UpdateWorker whose run returns at once, so it never waits for requests, and whose update methods
 * return false.
 */
package app.update;

public final class NoOpUpdateWorker extends UpdateWorker {

	@Override
	public final boolean performUpdate() {
		return false;
		}

	@Override
	protected final boolean checkUpdate() {
		return false;
		}

	@Override
	public final void run() {
		
		}

	@Override
	public final void reset() {
		
		}
	}
