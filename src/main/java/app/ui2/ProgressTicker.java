/*
 * Advances the progress bar by one on each timer tick until it reaches its maximum, then hides the
 * frame and stops the timer. It stops the timer itself because hiding the frame does not fire the
 * closed event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

final class ProgressTicker implements ActionListener {
	private JProgressBar bar;
	private Timer timer;
	private ProgressFrame frame;
	
	ProgressTicker(ProgressFrame prog_wnd_frame, JProgressBar prog_wnd_progress_bar, Timer timer)
	{
		frame = prog_wnd_frame;
		bar = prog_wnd_progress_bar;
		this.timer = timer;
	}
	
	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		int value = bar.getValue();
		if (value < bar.getMaximum())
		{
			bar.setValue(++value);
			timer.restart();
		}
		else
		{
			frame.setVisible(false);
			timer.stop();
		}
	}
}
