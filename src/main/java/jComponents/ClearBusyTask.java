/*
 * Runnable that clears the busy flag on the tree's controller.
 */
package jComponents;

final class ClearBusyTask implements Runnable {
	private ContentsTree tree;
	
	ClearBusyTask(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		tree.controller.setBusy(false);
	}
}
