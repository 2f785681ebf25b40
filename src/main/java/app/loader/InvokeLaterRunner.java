package app.loader;

/**
 * Carries the chosen ranges to the event thread and runs the comparison with the task's document
 * and combo box.
 */
final class InvokeLaterRunner implements Runnable {
	private YearRange[] selection;
	private ComparisonTask owner;

	InvokeLaterRunner(ComparisonTask task, YearRange[] ranges) {
		this.owner = task;
		this.selection = ranges;
	}

	@Override
	public final void run() {
		ComparisonTask.runCompare(this.selection, this.owner.document, this.owner.owner);
	}
}
