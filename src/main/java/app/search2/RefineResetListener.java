/*
 * Empties the frame's excluded lines, then reruns the query as a Refine step, so lines excluded
 * before can come back.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefineResetListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	RefineResetListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		frame.excludedLines.clear();
		frame.runSearch(frame.buildQueryString(SearchStep.Refine), SearchStep.Refine);
	}
	
}
