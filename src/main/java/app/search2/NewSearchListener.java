/*
 * Reads the frame's current query and, only when it is non-empty, clears all shown results before
 * searching for it; an empty query changes nothing.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewSearchListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	NewSearchListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		final String query;
		if (!AppUtils.isNullOrEmpty(query = frame.searchCurrent())) {
			frame.clearAllResults();
			frame.searchFor(query);
		}
	}
	
}
