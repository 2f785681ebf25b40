/*
 * Each tick stops the timer, so it acts once per start, calls showContent(true) on the calling
 * thread and then starts a new thread running SearchRefreshTask, so every tick gets its own
 * thread.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class SearchTimerListener implements ActionListener {
	private Timer timer;
	final SearchFrame panel;

	SearchTimerListener(SearchFrame panel, Timer timer) {
		this.panel = panel;
		this.timer = timer;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		timer.stop();
		panel.resultsController.showContent(true);

		(new Thread(new SearchRefreshTask(this))).start();
	}
}
