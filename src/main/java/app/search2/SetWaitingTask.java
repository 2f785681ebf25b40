/*
 * Runnable form of setWaiting(true); loadHtml runs it blocking before replacing the page HTML.
 */
package app.search2;

final class SetWaitingTask implements Runnable {

	private ResultFrame owner;

	SetWaitingTask(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.setWaiting(true);
	}
}
