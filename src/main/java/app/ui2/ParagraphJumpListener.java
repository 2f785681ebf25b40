package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParagraphJumpListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link ParagraphJumpListener} class.
	 * 
	 * @param doc
	 */
	ParagraphJumpListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// Runs the application desktop, whichever document frame the event came from.
		AppStart.getSession().getDesktop().run();
	}
	
	// Data
	private DocumentFrame owner;
}
