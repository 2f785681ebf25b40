package app.timer;

import app.license.AppState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class to respond for a signal of JAVAX.SWING.TIMER.
 */
final class TimerEventListener implements ActionListener {
	
	/**
	 * the id of the timer that registered this listener.
	 */
	private int timerId;
	
	/**
	 * Equals the index the timer received in the scheduler's list.
	 */
	private Scheduler scheduler;

	TimerEventListener(Scheduler scheduler, int id) {
		super();
		timerId = id;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		// Only logs, and only when verbose output is on.
		if (AppState.isVerbose())
			System.out.println("Timer (id: " + timerId + ") event occured.");
	}
}
