package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class ParseAndShowListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	ParseAndShowListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Does nothing until a query exists.
		if (null != frame.currentQuery) {
			try {
				frame.currentQuery = frame.buildQuery(SearchStep.Refine);
			} catch (final ParseException ex) {
				frame.showTextResults(frame.resultsPanel, ex.getMessage(), false);
				return;
			}
			// Options, tree product and tree node are reset to 0 before the line search; ids are
			// reset only outside simple mode, where the query keeps the frame's allowed ids.
			frame.currentQuery.setOptions((byte) 0);
			if (!frame.simpleMode) {
				frame.currentQuery.initIds();
			}
			frame.currentQuery.setTreeSearchProd(0);
			frame.currentQuery.setTreeSearchNode(0);
			frame.resultsPanel.clearSelection();
			frame.runSearch(frame.currentQuery.toQueryString(), SearchStep.ViewLineResults);
		}
	}
	
}
