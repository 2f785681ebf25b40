package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousDocumentListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link PreviousDocumentListener} class.
	 * 
	 * @param doc
	 */
	PreviousDocumentListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Steps back in the history of the document window active at click time (its "Előző
		// dokumentum" item). Nothing happens when none is open.
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null)
		{
			frame.navigateBack();
		}
	}
	
	// Data
	private DocumentFrame  owner;
}
