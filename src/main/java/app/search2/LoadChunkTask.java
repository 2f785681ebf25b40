/*
 * Puts one rendered page into the owner's result view, then restores the saved scroll position and
 * runs afterReload when the loader was created for a reload.
 */
package app.search2;

import javax.swing.SwingUtilities;

import app.util.Task;

final class LoadChunkTask implements Task {
	final DocumentLoader loader;
	private String html;
	
	 LoadChunkTask(DocumentLoader loader, String html) {
		this.loader = loader;
		this.html = html;
	 }

	public final void perform() {
	  this.loader.owner.resultView.setHtml(this.html);
	  
	  // The flag is cleared first so one pending request restores scroll once.
	  if (this.loader.owner.restoreScrollPending) {
	    this.loader.owner.restoreScrollPending = false;
	        
	    if (!this.loader.owner.scrollPositions.isEmpty()) {
	      // Queued with invokeLater so the scroll is applied after this task returns and the new
	      // HTML is in place.
	      SwingUtilities.invokeLater(new ScrollToBottomTask(this));
	    }
	  }
	  
	  if (this.loader.reload) {
	    this.loader.owner.afterReload();
	  }
	}
}
