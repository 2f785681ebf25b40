/*
 * Drives a PeriodicChecker's non-repeating timer in two phases. A normal firing schedules either
 * the shorter wait from computeDelay or a full period. The firing that follows a shorter wait runs
 * runCheck.
 */
package app.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reschedules the checker when its timer fires.
 */
final class CheckerListener implements ActionListener {

	private PeriodicChecker checker;	
	
	private boolean backedOff;

	CheckerListener(PeriodicChecker c) {
		super();
		checker = c;
		backedOff = false;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		if (backedOff) {
			checker.runCheck();
			backedOff = false;
		} else {
			int delay = checker.computeDelay();
			// With period 60000 and computeDelay 5000, the timer waits 5000 ms and then runs
			// runCheck; a negative delay, or one of 60000 or more, waits the full period.
			if (delay >= 0 && delay < checker.period) {
				backedOff = true;
				checker.setInitialDelay(delay);
			} else {
				checker.setInitialDelay(checker.period);
			}

			checker.start();
		}		
	}
}
