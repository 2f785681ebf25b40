package app.search2;

/**
 * loadHtml runs this through runOnEdtBlocking, so busy is set before the new html is shown.
 */
final class ReloadTask2 implements Runnable {

	private ResultFrame owner;

	ReloadTask2(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.setWaiting(true);
	}
}
