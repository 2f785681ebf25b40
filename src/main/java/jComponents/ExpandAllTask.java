/*
 * Run through ProgressSupport by expandAll; it hands the expansion on to
 * ProgressSupport.runOnEdtOrNow.
 */
package jComponents;

final class ExpandAllTask implements Runnable {
	final ContentsTree tree;
	
	ExpandAllTask(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		ProgressSupport.runOnEdtOrNow(new ExpandAllDeferredTask(this));
	}
}
