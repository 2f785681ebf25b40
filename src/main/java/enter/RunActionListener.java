/*
 * Starts the selected profile of an Indito when its action fires, as the Run button does.
 */
package enter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {

	private Indito target;
	
	RunActionListener(Indito target) {
		this.target=target;
	}
	
	public final void actionPerformed(ActionEvent e){
		target.runSelected();
	}
	
}
