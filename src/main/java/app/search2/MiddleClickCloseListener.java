/*
 * Closes the frame through its default close action on a middle-button click on the title bar, so
 * the frame's close setting still decides between hiding and disposing.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Középső egérgombbal a címsorra kattintva bezárja az ablakot */
final class MiddleClickCloseListener extends MouseAdapter {
	
	private BaseInternalFrame frame;
	
	MiddleClickCloseListener(BaseInternalFrame frame) {
		this.frame = frame;
	}
	
    @Override
	public final void mouseClicked(MouseEvent e) {
    	// Only a single click counts; a double middle click does not close.
    	if (e.getButton() == MouseEvent.BUTTON2 && e.getClickCount() == 1) {
        	frame.doDefaultCloseAction();
    	}
    }

}
