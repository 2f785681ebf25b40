/*
 * Refreshes the document frame's summary text, notifies it of a time-state change and then clears
 * its busy flag, in that order.
 */
package jComponents;

import app.ui2.DocumentFrame;
import app.ui2.ViewEvent;

final class TimeStateUpdateTask
implements Runnable{

	private DocumentFrame state;
	private StateComboBox source;
	TimeStateUpdateTask(final StateComboBox source, final DocumentFrame state) {
		this.state = state;
	}
	@Override
	public final void run() {
		state.refreshSummaryText();
		state.onViewEvent(ViewEvent.TIMESTATE_CHANGED);
		state.setBusy(false);
	}
}
