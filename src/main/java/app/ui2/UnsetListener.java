package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnsetListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link UnsetListener} class.
	 * 
	 * @param doc
	 */
	UnsetListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Turns wrapping off in the document active at click time. Nothing happens when none is
		// open.
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null)
		{
			frame.setWrapping(false);
		}
	}
	
	// Data
	private DocumentFrame  owner;
}
