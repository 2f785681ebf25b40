/*
 * When run, puts the owner of the load task's owner into the waiting state.
 */
package app.search2;

final class BusyOnTask implements Runnable {
	private ContentLoadTask task;

	BusyOnTask(ContentLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.owner.setWaiting(true);
	}
}
