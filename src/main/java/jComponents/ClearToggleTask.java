package jComponents;

import app.util.AppUtils;

final class ClearToggleTask implements Runnable {

	private ClearToggleListener listener;
	
	ClearToggleTask(ClearToggleListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		try {
			
			// When ticked, the row's controls are disabled and the navigator marks the query as
			// found. When unticked, the controls come back and the query is matched against the
			// row's results again.
			if(listener.row.clearCheck.isSelected()) {
				listener.row.setControlsEnabled(false);
				listener.row.owner.navigator.setFound(listener.row.query, true);
			}
			else {
				listener.row.setControlsEnabled(true);
				listener.row.owner.navigator.tryMatch(listener.row.query, listener.row.results, true);
				
				listener.row.revalidate();
			}

		}
		catch (Exception e) {
			AppUtils.logException(e);
		}
		finally {
			// Runs even after a logged failure, so the busy state set by the listener is cleared.
			listener.row.refresh();
		}
		
	}

}
