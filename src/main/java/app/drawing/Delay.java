package app.drawing;

/**
 * Rövid várakozás a billentyűkezelésben.
 */
final class Delay {

	private Delay() {
	}

	/**
	 * Sleeps the given milliseconds; an interrupt ends the wait early and keeps the flag set.
	 */
	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
