package app.util;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener {
	
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt) {
		// Only clicks (ACTIVATED) open the URL. Hover enter and exit events are ignored.
		if (evt.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			AppUtils.openUrl(evt.getURL().toString());
		}
	}
	
}
