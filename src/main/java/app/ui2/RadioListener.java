/*
 * Runs the owner's law selection handling only when the action leaves lawRadio selected.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioListener implements ActionListener {
	private LawSearchFrame owner;
	
	RadioListener(LawSearchFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (owner.lawRadio.isSelected())
			owner.lawSelected();
	}
}
