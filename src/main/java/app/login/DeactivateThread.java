/*
 * Thread that reaches the owner's owner through the listener and calls setActivity(false) on it.
 */
package app.login;

final class DeactivateThread extends Thread{
	
	private DeactivateListener listener;

	DeactivateThread(DeactivateListener listener,
			String threadName) {
		super(threadName);
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.owner.setActivity(false);
	}
	
	
}
