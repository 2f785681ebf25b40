/*
 * HyperlinkPane that passes link actions to the given listener; its onLinkChanged override is
 * empty, so a link change triggers nothing here.
 */
package app.search2;

import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;

public class ListPanel extends HyperlinkPane {
	private ResultFrame owner;
	
	public ListPanel(ResultFrame owner, LinkActionListener listener) {
		super(listener);
	}
	
	@Override
	protected void onLinkChanged(String oldLink,
			String newLink) {
	}
}
