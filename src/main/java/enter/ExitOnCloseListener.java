/*
 * Terminates the JVM with status 0 as soon as the window starts closing.
 */
package enter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter {

	private Indito target;
	
	ExitOnCloseListener(Indito target) {
		this.target=target;
	}
	
	public final void windowClosing(WindowEvent e){
		System.exit(0);
	}
	
}
