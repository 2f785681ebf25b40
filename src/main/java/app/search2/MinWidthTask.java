/*
 * Widens the owner frame to at least 1000 when it is not maximized: normal bounds 800 wide become
 * 1000, with position and height kept, and 1200 is left alone.
 */
package app.search2;

import java.awt.Rectangle;

final class MinWidthTask implements Runnable {
	private ResizeListener parent;
	
	MinWidthTask(ResizeListener parent) {
		super();
		this.parent = parent;
	}

	public final void run() {
		if (!this.parent.owner.isMaximizedState()) {
			Rectangle bnds = this.parent.owner.getNormalBounds();
			int nw = 1000;
			if (bnds.width<nw) {
				bnds.width = nw;
				this.parent.owner.setBounds(bnds);
			}
		}		
	}	
}
