package app.search2;

/**
 * Shows the frame's view through the parent task's owner reference.
 */
final class ShowTask implements Runnable {
	private DeferredShowTask parent;
	
	ShowTask(DeferredShowTask parent) {
		super();
		this.parent = parent;
	}

	public final void run() {
		this.parent.owner.showView(true);
	}
}
