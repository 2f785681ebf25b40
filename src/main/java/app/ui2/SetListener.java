package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetListener implements ActionListener
{
	/** 
	 * Initializes a new instance of the {@link SetListener} class.
	 * 
	 * @param doc
	 */
	SetListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Turns wrapping on in the document active at click time. Nothing happens when none is
		// open.
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null)
		{
			frame.setWrapping(true);
		}
	}
	
	// Data
	private DocumentFrame  owner;
}
