package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeRefreshListener extends ComponentAdapter
{
	/**
	 * Initializes a new instance of the {@link ResizeRefreshListener} class.
	 */
	ResizeRefreshListener(DocumentFrame doc)
	{
		owner = doc;
	}
	
	@Override
	public final void     componentResized(ComponentEvent e)
	{
		// Every size change of the watched component refits the frame to its bounds.
		owner.resizeToBounds();
	}
	
	// Data
	private DocumentFrame owner;
}
