/*
 * Copies text from the session's active document window when fired, passing false to copyText;
 * with no document open it calls the desktop's setControlsEnabled(false) instead.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link CopyListener} class.
	 */
	CopyListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		DocumentFrame      doc = AppStart.getSession().getActiveDocument();
		
		if (doc != null) doc.copyText(false);
		else             AppStart.getSession().getDesktop().setControlsEnabled(false);
	}
	
	// Data
	private DocumentFrame  owner;
}
