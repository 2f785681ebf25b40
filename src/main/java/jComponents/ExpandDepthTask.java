/*
 * Run by expandToDepthTwo; it passes the two-level expansion on through
 * ProgressSupport.runOnEdtOrNow.
 */
package jComponents;

final class ExpandDepthTask implements Runnable {
	final ContentsTree tree;
	
	ExpandDepthTask(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		ProgressSupport.runOnEdtOrNow(new ExpandDepthDeferredTask(this));
	}
}
