/*
 * Reruns a refine search on the title/text frame for actions whose command is itemChanged; any
 * other command is ignored.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Nézetváltás
 * 
 *
 */
final class ItemChangedListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ItemChangedListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Constant-first equals keeps a null action command from throwing.
		if ("itemChanged".equals(e.getActionCommand())) {
			owner.runSearch(owner.buildQueryString(SearchStep.Refine), SearchStep.Refine);
		}
	}

}
