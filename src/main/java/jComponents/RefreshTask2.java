package jComponents;

final class RefreshTask2 implements Runnable {
	private ContentsTree tree;
	
	RefreshTask2(ContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		tree.controller.setBusy(false);
	}
}
