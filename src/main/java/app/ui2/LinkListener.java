/*
 * Acts on hyperlink clicks in a document frame by the link's host name: up and down go to the
 * frame's docLoader, close toggles the page view's info pane.
 */
package app.ui2;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class LinkListener implements HyperlinkListener
{
	/**
	 * Initializes a new instance of the {@link LinkListener} class.
	 * 
	 * @param frame
	 */
	LinkListener(DocumentFrame frame)
	{
		owner = frame;
	}
	
	@Override
	public final void     hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only activation counts, so hover enter and exit events are ignored; hosts match
		// regardless of case, and any other host does nothing.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String      host = e.getURL().getHost();
			
			if ("unified_up".equalsIgnoreCase(host))
				owner.docLoader.moveUp();
			
			if ("unified_down".equalsIgnoreCase(host))
				owner.docLoader.moveDown();			

			if ("unified_close".equalsIgnoreCase(host))
				owner.pageView.toggleInfoPane();	
		}
	}

	// Data
	private DocumentFrame owner;
}
