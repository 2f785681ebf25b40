/*
 * Copies the paragraph checkbox into the query and re-runs matching through the navigator. In
 * finally it clears the busy state the listener set, even when matching throws.
 */
package jComponents;

import app.util.AppUtils;

final class ParagraphToggleTask implements Runnable {

	private ParagraphToggleListener listener;
	
	ParagraphToggleTask(ParagraphToggleListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		try {
			
			listener.row.query.setAllInParagraph(listener.row.paragraphCheck.isSelected());
			listener.row.owner.navigator.tryMatch(listener.row.query, listener.row.results, true);

		}
		catch (Exception e) {
			AppUtils.logException(e);
		}
		finally {
			listener.row.refresh();
		}
		
	}

}
