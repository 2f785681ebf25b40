/*
 * Copies the exact checkbox into the query and re-runs matching through the navigator. In finally
 * it clears the busy state the listener set, even when matching throws.
 */
package jComponents;

import app.util.AppUtils;

final class ExactToggleTask implements Runnable {

	private ExactToggleListener listener;
	
	ExactToggleTask(ExactToggleListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		try {
			
			listener.row.query.setExact(listener.row.exactCheck.isSelected());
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
