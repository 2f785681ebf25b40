package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter
{
	/**
	 * Initializes a new instance of the {@link ResizeListener} class.
	 * 
	 * @param doc
	 */
	ResizeListener(DocumentFrame doc)
	{
		owner = doc;
	}
	
	// Methods extended from the {@link ComponentAdapter} class
	@Override
	public final void     componentResized(ComponentEvent e)
	{
		// Keeps the scroll bars in step with the new component size on every resize event.
		owner.updateScrollBars(true);

	}
	
	// Data
	private DocumentFrame owner;
}
