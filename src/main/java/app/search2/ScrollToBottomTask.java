/*
 * Restores the owner's most recently saved vertical scroll position, then removes that value from
 * the saved positions and revalidates the scroll pane.
 */
package app.search2;

final class ScrollToBottomTask implements Runnable {
	private LoadChunkTask chunk;
	
	ScrollToBottomTask(LoadChunkTask chunk) {
		this.chunk = chunk;
	}

	public final void run() {
	  int scrollValue = ((Integer)this.chunk.loader.owner.scrollPositions.lastElement()).intValue();
	  
	  this.chunk.loader.owner.scrollPane.getVerticalScrollBar().setValue(scrollValue);
	  
	  this.chunk.loader.owner.scrollPositions.remove(Integer.valueOf(scrollValue));
	  this.chunk.loader.owner.scrollPane.revalidate();
	}
}
