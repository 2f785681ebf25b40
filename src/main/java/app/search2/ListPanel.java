package app.search2;

import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;

/**
 * Hyperlink pane that passes link actions to the given listener and ignores link changes.
 */
public class ListPanel extends HyperlinkPane {
	private ResultFrame owner;
	
	public ListPanel(ResultFrame owner, LinkActionListener listener) {
		super(listener);
	}
	
	/**
	 * Called by a link handler before its action changes the list: keeps the link at the top of
	 * the view so the rebuilt page can scroll back to it.
	 */
	protected final void resetSelection() {
		captureHref();
	}
	
	@Override
	protected void onLinkChanged(String oldLink,
			String newLink) {
	}
}
