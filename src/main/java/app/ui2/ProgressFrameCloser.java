/*
 * Stops the progress timer once its internal frame is closed, so no ticks run after the frame is
 * disposed.
 */
package app.ui2;

import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class ProgressFrameCloser extends InternalFrameAdapter {
	private Timer timer;
	private ProgressFrame frame;

	ProgressFrameCloser(ProgressFrame f, Timer t)
	{
		timer = t;
	}
	
	@Override
	public final void internalFrameClosed(InternalFrameEvent e)
	{
		timer.stop();
	}
}
