package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Refreshes the forward button tooltip on mouse entry and release, so it shows the current
 * navigation state.
 */
final class ToolTipExitListener extends MouseAdapter
{
	/**
	 * Initializes a new instance of the {@link ToolTipExitListener} class.
	 * 
	 * @param document
	 */
	ToolTipExitListener(DocumentFrame document)
	{
		owner = document;
	}
	
	@Override
	public final void     mouseEntered(MouseEvent event)
	{
		owner.forwardButton.setToolTipText(owner.getNavigationTooltip(false));
	}
	
	@Override
	public final void     mouseReleased(MouseEvent event)
	{
		owner.forwardButton.setToolTipText(owner.getNavigationTooltip(false));
	}
	
	/**
	 * Holding reference to the owner {@link DocumentFrame} instance.
	 */
	private DocumentFrame  owner;
}
