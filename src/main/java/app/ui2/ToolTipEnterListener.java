package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Refreshes the back button tooltip on hover and after a click, so it shows the navigation state
 * at that moment.
 */
final class ToolTipEnterListener extends MouseAdapter
{
	/**
	 * Initializes a new instance of the {@link ToolTipEnterListener} class.
	 * 
	 * @param document
	 */
	ToolTipEnterListener(DocumentFrame document)
	{
		owner = document;
	}
	
	@Override
	public final void     mouseEntered(MouseEvent event)
	{
		owner.backButton.setToolTipText(owner.getNavigationTooltip(true));
	}
	
	@Override
	public final void     mouseReleased(MouseEvent event)
	{
		owner.backButton.setToolTipText(owner.getNavigationTooltip(true));
	}
	
	/**
	 * Holding reference to the owner {@link DocumentFrame} instance.
	 */
	private DocumentFrame  owner;
}
