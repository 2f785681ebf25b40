/*
 * Carries the width and height measured by updateSize and applies them to the tree when run.
 */
package jComponents;

final class ResizeTask implements Runnable {
	
	private double width, height;
	private ContentsTree owner;
	
	ResizeTask(ContentsTree owner,double w,double h) {
		this.owner = owner;
		this.width = w;
		this.height = h;
	}

	@Override
	public final void run() {
		this.owner.applySize(this.width, this.height);
	}
}
