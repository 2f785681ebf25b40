package app.search2;

/**
 * Shows the loading overlay of the frame through the parent task's owner reference.
 */
final class ShowTask implements Runnable {
	private DeferredShowTask parent;
	
	ShowTask(DeferredShowTask parent) {
		super();
		this.parent = parent;
	}

	public final void run() {
		this.parent.owner.setWaiting(true);
	}
}
