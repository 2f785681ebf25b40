package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NavigateBackListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link NavigateBackListener} class.
	 * 
	 * @param document
	 */
	NavigateBackListener(DocumentFrame document)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Navigates back in the document active at click time. Does nothing when no document is
		// open.
		DocumentFrame      frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null) 
			frame.navigateBack();
	}
	
	// Data
	private DocumentFrame  owner;
}
