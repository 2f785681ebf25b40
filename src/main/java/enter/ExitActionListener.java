/*
 * Terminates the JVM with status 0 when its action fires, as the Stop button does.
 */
package enter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {

	private Indito target;

	ExitActionListener(Indito target) {
		
	}

	public final void actionPerformed(ActionEvent e){
		System.exit(0);
	}

}
