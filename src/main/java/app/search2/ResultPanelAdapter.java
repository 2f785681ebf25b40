package app.search2;

import app.search.SearchQuery;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

import java.util.Collection;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Connects the generic ResultList to SearchFrame2. Each hook forwards to the frame, which holds
 * the list state.
 */
public final class ResultPanelAdapter extends jComponents.ResultList {
	
	private SearchFrame2 frame;
	
	public ResultPanelAdapter(final SearchFrame2 parent, final JScrollPane scrollPane) {
		super(scrollPane, true);
		frame = parent;
	}
	
	@Override
	protected final void searchLines(final int id, final byte type) {
		frame.searchLineResults(id, type);
	}
	
	@Override
	protected final void performAction(final DocumentFrame document) {
		frame.openDocument(document);
	}
	
	@Override
	protected final void clearState() {
		frame.clearResults();
	}
	
	@Override
	protected final void searchPage(final Integer integer, final byte type) {
		frame.searchNextPage(integer, type);
	}
	
	@Override
	protected final void setPageNumber(final int i) {
		frame.setPageNumber(i);
	}
	
	@Override
	protected final boolean canLoadMore() {
		return frame.canLoadMore();
	}
	
	@Override
	public final boolean isSelectable() {
		// Always false, whatever the frame's state.
		return false;
	}
	
	@Override
	protected final boolean hasPendingSearch() {
		return frame.hasPendingSearch();
	}
	
	@Override
	protected final boolean isRowVisible(final int i) {
		return frame.isRowVisible(i);
	}
	
	@Override
	protected final boolean isRowLoaded(final int transformedIndex) {
		return frame.isRowLoaded(transformedIndex);
	}
	
	@Override
	protected final boolean hasMoreResults() {
		return frame.hasMoreResults();
	}
	
	@Override
	protected final int getResultCount() {
		return frame.getResultCount();
	}
	
	@Override
	protected final Map getHighlights() {
		return ((SearchFrame2) frame).textHighlights;
	}
	
	@Override
	protected final Map getLineHighlights() {
		// Only with both line highlights and a current query are they merged with the query's
		// expression and filters. Otherwise the plain map, possibly null, is returned.
		if (null != ((SearchFrame2) frame).textLineHighlights && null != frame.currentQuery) {
			return mergeLineResults(AppUtils.copyMap(((SearchFrame2) frame).textLineHighlights),
										frame.currentQuery.getExpression(), frame.currentQuery.getFilters());
		}
		return ((SearchFrame2) frame).textLineHighlights;
	}
	
	@Override
	protected final SearchQuery getQuery() {
		return frame.currentQuery;
	}
	
	@Override
	protected final Map getTitleHighlights() {
		return ((SearchFrame2) frame).titleHighlights;
	}
	
	@Override
	protected final Map getPendingTitleHighlights() {
		return frame.pendingTitleHighlights;
	}
	
	@Override
	protected final Map getPendingHighlights() {
		return ((SearchFrame2) frame).pendingHighlights;
	}
	
	@Override
	protected final Collection getResultIds() {
		return frame.resultIds;
	}
	
}
