/*
 * Debounces resizes: while wrapLinesCheck is selected, each resize starts the timer or restarts
 * its delay, so it fires only once resizing pauses; with the check cleared, a resize stops any
 * pending run.
 */
package app.search2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

final class ResizeTimerListener extends ComponentAdapter {
	private Timer timer;
	private SearchFrame panel;

	ResizeTimerListener(SearchFrame panel, Timer timer) {
		this.panel = panel;
		this.timer = timer;
	}

	@Override
	public final void componentResized(ComponentEvent ev) {
		if (!panel.wrapLinesCheck.isSelected()) {
			timer.stop();
			return;
		}

		if (timer.isRunning()) {
			timer.restart();
		} else
			timer.start();
	}
}
