/*
 * Same flow as the plain copy action but passes true to copyText; the target is the session's
 * active document at click time, not the frame given to the constructor.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyWithNoteListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link CopyWithNoteListener} class.
	 */
	CopyWithNoteListener(DocumentFrame doc)
	{
	}

	@Override
	public final void     actionPerformed(ActionEvent e)
	{		
		DocumentFrame      doc = AppStart.getSession().getActiveDocument();
		
		if (doc != null) doc.copyText(true);
		else             AppStart.getSession().getDesktop().setControlsEnabled(true);
	}
	
	// Data
	private DocumentFrame  owner;
}
