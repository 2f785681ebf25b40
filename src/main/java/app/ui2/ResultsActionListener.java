/*
 * Forwards every action event to the owner's precedentToggled, ignoring the event itself.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResultsActionListener implements ActionListener {
	private LawSearchFrame owner;
	
	ResultsActionListener(LawSearchFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		owner.precedentToggled();
	}
}
