/*
 * Fills the abstract hooks of ResultList from a TitleTextSearchFrame, so paging, repeating,
 * counting and highlight lookups all read or drive the frame's state; the adapter keeps nothing of
 * its own beyond the frame reference.
 */
package app.search2;

import app.search.SearchQuery;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

import java.util.Collection;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Connects the generic ResultList to TitleTextSearchFrame. Each hook forwards to the frame, which holds
 * the list state.
 */
public final class ResultPanelAdapter extends jComponents.ResultList {
	
	private TitleTextSearchFrame frame;
	
	public ResultPanelAdapter(final TitleTextSearchFrame parent, final JScrollPane scrollPane) {
		super(scrollPane, true);
		frame = parent;
	}
	
	@Override
	protected final void loadGroup(final int id, final byte type) {
		frame.searchLineResults(id, type);
	}
	
	@Override
	protected final void openFrame(final DocumentFrame document) {
		frame.attachChildFrame(document);
	}
	
	@Override
	protected final void searchAgain() {
		frame.repeatSearch();
	}
	
	@Override
	protected final void loadMore(final Integer integer, final byte type) {
		frame.searchNextPage(integer, type);
	}
	
	@Override
	protected final void updateCount(final int i) {
		frame.setResultCount(i);
	}
	
	@Override
	protected final boolean isLoadAll() {
		// Load-all applies while the frame runs a line-results query.
		return frame.isLineResultsQuery();
	}
	
	@Override
	protected final boolean isExpandableMode() {
		// Expandable mode is always off for this list, whatever the frame's state.
		return false;
	}
	
	@Override
	protected final boolean isStrictSearch() {
		return frame.isTextSearchEnabled();
	}
	
	@Override
	protected final boolean isExpandable(final int i) {
		// A line counts as expandable exactly when the frame has not excluded it.
		return frame.isNotExcluded(i);
	}
	
	@Override
	protected final boolean isLoading(final int transformedIndex) {
		return frame.isIncluded(transformedIndex);
	}
	
	@Override
	protected final boolean hasMore() {
		return frame.isAllShown();
	}
	
	@Override
	protected final int countResults() {
		return frame.getTotalCount();
	}
	
	@Override
	protected final Map getTextHighlights() {
		return frame.textHighlights;
	}
	
	@Override
	protected final Map getExtraHighlights() {
		// With both line highlights and a current query, the result comes from addExpressionTerms
		// applied to copyMap of the line highlights plus the query's expression and filters;
		// otherwise the line highlights are returned as they are, null included.
		if (null != frame.textLineHighlights && null != frame.currentQuery) {
			return addExpressionTerms(AppUtils.copyMap(frame.textLineHighlights),
										frame.currentQuery.getExpression(), frame.currentQuery.getFilters());
		}
		return frame.textLineHighlights;
	}
	
	@Override
	protected final SearchQuery prepareQuery() {
		return frame.currentQuery;
	}
	
	@Override
	protected final Map getTitleHighlights() {
		return frame.titleHighlights;
	}
	
	@Override
	protected final Map getTitleTerms() {
		return frame.pendingTitleHighlights;
	}
	
	@Override
	protected final Map getTextTerms() {
		return frame.pendingHighlights;
	}
	
	@Override
	protected final Collection getGroupCodes() {
		return frame.resultIds;
	}
	
}
