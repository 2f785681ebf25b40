/*
 * Enables both dependent radio buttons when the trigger button is selected and disables both
 * otherwise, rechecking on every action event.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

final class RadioToggleListener implements ActionListener {
	private JRadioButton trigger;
	private JRadioButton dependentA;
	private JRadioButton dependentB;
	private FrameTypeI owner;
	
	RadioToggleListener(FrameTypeI frame, JRadioButton trigger, JRadioButton dependentA, JRadioButton dependentB) {
		super();
		this.trigger = trigger;
		this.dependentA = dependentA;
		this.dependentB = dependentB;
	}

	public final void actionPerformed(ActionEvent e) {
		boolean ok = trigger.isSelected();
		
		dependentA.setEnabled(ok);
		dependentB.setEnabled(ok);
	}
}
