/*
 * Runnable that repaints its task bar when run.
 */
package jComponents;

final class RepaintRunnable implements Runnable {
	private TaskBar owner;

	RepaintRunnable(final TaskBar taskBar) {
		this.owner = taskBar;
	}

	@Override
	public final void run() {
		owner.repaint();
	}
}
