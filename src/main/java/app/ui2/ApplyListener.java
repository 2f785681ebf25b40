package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link ApplyListener} class.
	 * 
	 * @param doc
	 */
	ApplyListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Changes are applied through the application desktop, so the action is application-wide.
		AppStart.getSession().getDesktop().applyChanges();
	}
	
	// Data
	private DocumentFrame owner;
}
