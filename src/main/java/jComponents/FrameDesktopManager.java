/*
 * Desktop manager for FrameDesktopPane that clamps drags to non-negative coordinates and tells the
 * pane whenever the active frame changes, through an activeInternalFrame property change.
 */
package jComponents;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

final class FrameDesktopManager extends DefaultDesktopManager
{

	private JInternalFrame activeFrame;
	private FrameDesktopPane desktop;

	FrameDesktopManager(FrameDesktopPane m)
	{
		super();

		activeFrame = null;
		desktop = m;
	}


	@Override
	public final void dragFrame(JComponent jcomponent, int x, int y)
	{
		x = (x < 0) ? 0 : x;
		y = (y < 0) ? 0 : y;

		super.dragFrame(jcomponent, x, y) ;
	}

	@Override
	public final void activateFrame(JInternalFrame jinternalframe)
	{
		super.activateFrame(jinternalframe);
		// The event fires only on a real change and carries the previous frame as old value, which
		// is null the first time.
		if(activeFrame != jinternalframe)
		{
			JInternalFrame previousFrame = activeFrame;
			activeFrame = jinternalframe;
			desktop.firePropertyChange("activeInternalFrame", previousFrame, jinternalframe);
		}
	}

}
