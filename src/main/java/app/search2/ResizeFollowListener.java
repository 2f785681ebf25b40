/*
 * Component listener that ties the desktop pane's panel width to the frame's x position on each
 * resize, active only while the frame's followResize flag is true.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** átméretezéskor a deszka panelszélességét az ablak bal széléhez igazítja */
final class ResizeFollowListener extends ComponentAdapter {
	
	private BaseInternalFrame frame;

	ResizeFollowListener(BaseInternalFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void componentResized(ComponentEvent e) {
		if (frame.followResize)
			AppStart.getSession().getDesktop().getDesktopPane().setPanelWidth( frame.getBounds().x );
	}
}
