/*
 * Runnable that, when run, asks its task bar to lay out again soon.
 */
package jComponents;

final class LayoutRunnable implements Runnable {
	private TaskBar owner;

	LayoutRunnable(final TaskBar taskBar) {
		owner = taskBar;
	}

	@Override
	public final void run() {
		owner.relayoutSoon();
	}
}
