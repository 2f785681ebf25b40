package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentResizeHandler extends ComponentAdapter
{
	/**
	 * Initializes a new instance of the {@link ComponentResizeHandler} class.
	 * 
	 * @param frame
	 */
	ComponentResizeHandler(DocumentFrame frame)
	{
		owner = frame;
	}
	
	@Override
	public final void     componentResized(ComponentEvent e)
	{
		// Only compact layout reacts. The page view is laid out again only while the scroll
		// position is within the content height.
		if (owner.compactLayout)
		{
			owner.rightGrid.revalidate();
			
			if (owner.scrollBar.getValue() <= owner.getContentHeight())
				owner.pageView.repaintRows();
		}
	}
	
	// Data
	private DocumentFrame  owner;
}
