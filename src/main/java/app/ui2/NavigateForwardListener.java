/*
 * Steps the active document window forward in its history; the window is looked up at each click,
 * and nothing happens when no document is open.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NavigateForwardListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link NavigateForwardListener} class.
	 */
	NavigateForwardListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		DocumentFrame      frame = AppStart.getSession().getActiveDocument();
		
		if (frame != null)
			frame.navigateForward();
	}
	
	// Data
	private DocumentFrame owner;
}
