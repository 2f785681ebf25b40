/*
 * Action handler that cuts the frame's delay short: it stops delayTimer if it is running, then
 * runs performDelayedAction at once. Stopping first keeps the pending timer from firing
 * afterwards.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopTimerListener implements ActionListener {
	
	
	private LawSearchFrame owner;

    StopTimerListener(LawSearchFrame finder) {
        owner = finder;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if(owner.delayTimer.isRunning()) {
            owner.delayTimer.stop();
        }
        owner.performDelayedAction();
    }
}
