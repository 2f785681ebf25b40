/*
 * On a radio action, disables the paragraph hint label when the paragraph field is empty and
 * decisionRadio is selected, then runs the owner's search in every case.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LawRadioListener implements ActionListener {
	private LawSearchFrame owner;
	
	LawRadioListener(LawSearchFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if
		(
			owner.paragraphField.isTextEmpty() &&
			owner.decisionRadio.isSelected() &&
			owner.paragraphField.isTextEmpty()
		)
			owner.paragraphHintLabel.setEnabled(false);
		owner.runSearch();
	}
}
