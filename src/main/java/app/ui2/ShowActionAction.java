package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowActionAction extends AbstractAction
{
	/**
	 * Initializes a new instance of the {@link ShowActionAction} class.
	 */
	ShowActionAction(DocumentFrame doc)
	{
		owner = doc;
	}
	
	//
	// The {@link ActionListener} interface
	//
	@Override
	public final void     actionPerformed(ActionEvent e) 
	{
	   // Same order as the collapse in ToggleAutoAction: the banner layout first, then the left
	   // pane.
	   owner.layoutBanner(true);
	   owner.setLeftPaneVisible(true);
	}
	
	// Data
	private DocumentFrame owner;
}
