/*
 * Wraps the owner's setWaiting(true) call as a Task, so that it can be handed out as
 * reloadListener.
 */
package app.search2;

import app.util.Task;

// marks the frame busy
final class ReloadListener implements Task {

	private ResultFrame owner;

	ReloadListener(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void perform() {
		owner.setWaiting(true);
	}
}
