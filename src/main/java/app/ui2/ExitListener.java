package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExitListener extends MouseAdapter
{
	/**
	 * Initializes a new instance of the {@link ExitListener} class.
	 * @param frame
	 */
	ExitListener(DocumentFrame frame)
	{
		owner = frame;
	}
	
	@Override
	public final void     mouseExited(MouseEvent event)
	{
		// Leaving the component clears the page view's hover state; entering is not handled here.
		owner.pageView.setHoverEnabled(false);
	}
	
	// Data
	private DocumentFrame owner;
}
