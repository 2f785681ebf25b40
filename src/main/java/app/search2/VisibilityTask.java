package app.search2;

/**
 * Runnable wrapper so updateAiLinkState can be queued and run later with the captured flag.
 */
final class VisibilityTask implements Runnable {
	private boolean visible;
	private WelcomeFrame owner;
	
	VisibilityTask(WelcomeFrame frame, boolean visible) {
		super();
		this.owner = frame;
		this.visible = visible;
	}

	@Override
	public final void run() {
		owner.updateAiLinkState(visible);		
	}

}
