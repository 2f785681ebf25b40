/*
 * Run by expandToDepthTwoUnexpanded; it forwards the flag-respecting expansion through
 * ProgressSupport.runOnEdtOrNow.
 */
package jComponents;

final class ExpandTwoLevelsTask implements Runnable {
	final ContentsTree tree;
	
	ExpandTwoLevelsTask(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		ProgressSupport.runOnEdtOrNow(new ExpandTwoLevelsDeferredTask(this));
	}
}
