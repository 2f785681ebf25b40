package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextDocumentListener implements ActionListener
{
	/** 
	 * Initializes a new instance of the {@link NextDocumentListener} class.
	 * 
	 * @param doc
	 */
	NextDocumentListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Steps forward in the history of the document window active at click time (its
		// "Következő dokumentum" item). Nothing happens when none is open.
		DocumentFrame frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null)
		{
			frame.navigateForward();
		}
	}
	
	// Data
	private DocumentFrame  owner;
}
