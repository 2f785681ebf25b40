/*
 * Second step of ExpandAllTask: expands every node of its tree.
 */
package jComponents;

final class ExpandAllDeferredTask implements Runnable {
	private ExpandAllTask task;
	
	ExpandAllDeferredTask(ExpandAllTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.tree.expandAllNodes();
	}
}
