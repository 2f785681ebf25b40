/*
 * Second step of ExpandTwoLevelsTask: expands from the root to the depth limit while skipping
 * flagged subtrees.
 */
package jComponents;

final class ExpandTwoLevelsDeferredTask implements Runnable {
	private ExpandTwoLevelsTask task;
	
	ExpandTwoLevelsDeferredTask(ExpandTwoLevelsTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.tree.expandToDepth(task.tree.getRootNode(), ContentsTree.DEPTH_LIMIT, true);
	}
}
