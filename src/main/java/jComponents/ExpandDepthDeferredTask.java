/*
 * Second step of ExpandDepthTask: expands the tree to the two-level depth limit.
 */
package jComponents;

final class ExpandDepthDeferredTask implements Runnable {
	private ExpandDepthTask task;
	
	ExpandDepthDeferredTask(ExpandDepthTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.tree.expandTopLevels();
	}
}
