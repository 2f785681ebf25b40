/*
 * Implements ResultList's paging hooks on top of SearchFrame's state. Counts, check boxes, term
 * maps and the current query are read live from owner fields on each call. Loading more rows or a
 * group's lines mutates owner.currentResult and reruns it through owner.searchWith. updateCount
 * writes back the lineCount that hasMore and loadMore read.
 */
package app.search2;

import enter.AppStart;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import jComponents.ResultList;
import app.search.SearchQuery;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

final class ResultsPagerAdapter extends ResultList {
    private SearchFrame owner;

    public ResultsPagerAdapter(final SearchFrame frame, final JScrollPane scrollPane) {
        super(scrollPane, true);
        owner = frame;
    }

    @Override
    protected final boolean hasMore() {
        // With resultCount 50 and lineCount 50 this is true; it becomes false only once lineCount
        // exceeds resultCount.
        return owner.resultCount <= owner.lineCount;
    }

    @Override
    protected final boolean isStrictSearch() {
        return owner.exactWordsCheck.isSelected();
    }

    @Override
    protected final int countResults() {
        return owner.resultCount;
    }

    @Override
    protected final JScrollBar getVerticalScrollBar() {
        return owner.resultsScrollPane.getVerticalScrollBar();
    }

    @Override
    protected final JScrollPane getScrollPane() {
        return owner.resultsScrollPane;
    }

    /**
     * Turns the current query into a line-results search for one group key and option byte, runs
     * it, then restores the saved options and flags and syncs the tree. With no current query it
     * does nothing.
     */
    @Override
    protected final void loadGroup(final int key, final byte item) {
        if (owner.currentResult == null) {
            return;
        }

        // The value read from getOptions is what setOptions restores after the search.
        byte protocol = owner.currentResult.getOptions();
        // Saved so the line-results flag can be restored after the search.
        boolean flagged = owner.currentResult.getLineResults();

        // The group search starts from page 0 and tree node 0.
        owner.currentResult.setPage(0);
        owner.currentResult.setTreeSearchNode(0);

        owner.currentResult.initIds().add(key);
        owner.currentResult.setLineResults2(true);
        owner.currentResult.setOptions(item);
        owner.currentResult.setLineResults(true);

        // The restore steps follow this call, so the query object is back to its prior options
        // once searchWith returns.
        owner.searchWith(owner.currentResult.toQueryString(), SearchAction.LineResults);

        owner.currentResult.setLineResults(flagged);
        // This flag is reset to false rather than to a saved value.
        owner.currentResult.setLineResults2(false);
        owner.currentResult.setOptions(protocol);

        SearchFrame.applyQueryToTree(owner.currentResult, owner.treeNode);
    }

    @Override
    protected final void openFrame(final DocumentFrame frame) {
        owner.attachChildFrame(frame);
    }

    /**
     * A null value continues from the current line count. Unlike loadGroup, this updates the tree
     * before searching.
     */
    @Override
    protected final void loadMore(final Integer value, final byte item) {
        if (owner.currentResult == null) {
            return;
        }

        // A null value continues from lineCount; for example, after 40 lines the page becomes 40.
        owner.currentResult.setPage(value == null ? owner.lineCount : value.intValue());
        owner.currentResult.setOptions(item);
        // Keys already held by the results controller are added to the closed sublists for the
        // next page.
        owner.currentResult.newClosedSublists().addAll(owner.resultsController.getKeys());

        // With favorites-only ticked, the id list gets the library tree's favorite items. A null
        // favorites list adds nothing.
        if (owner.favoritesOnlyCheck.isSelected()) {
            List bookmarks = AppStart.getSession().getLibraryTree().getFavoriteItems();

            if (bookmarks != null) {
                owner.currentResult.initIds().addAll(bookmarks);
            }
        } else {
            // Called for its effect only; no ids are added.
            owner.currentResult.initIds();
        }

        SearchFrame.applyQueryToTree(owner.currentResult, owner.treeNode);

        owner.searchWith(owner.currentResult.toQueryString(), SearchAction.NextStep);
    }

    @Override
    protected final void updateCount(final int count) {
        // Stored in lineCount, which hasMore and the null case of loadMore read.
        owner.lineCount = count;
    }

    @Override
    protected final void searchAgain() {
        if (owner.currentResult != null) {
            // Passes the current query string to the owner again; with no current query it does
            // nothing.
            owner.notifyQuery(owner.currentResult.toQueryString());
        }
    }

    @Override
    protected final boolean isLoadAll() {
        return owner.foundLinesCheck.isSelected();
    }

    @Override
    protected final boolean isExpandableMode() {
        return owner.linesMode;
    }

    /**
     * hiddenIds and hiddenKeys are separate sets, so this check and isLoading can disagree.
     */
    @Override
    protected final boolean isExpandable(final int key) {
        return !owner.hiddenIds.contains(key);
    }

    @Override
    protected final boolean isLoading(final int key) {
        return owner.hiddenKeys.contains(key);
    }

    @Override
    protected final Collection getGroupCodes() {
        return owner.pendingIds;
    }

    @Override
    protected final Map getTitleTerms() {
        return owner.titleTerms;
    }

    @Override
    protected final Map getTextTerms() {
        // With a current result, the terms go through addExpressionTerms with its expression and
        // filters. Otherwise, or when fullTerms is null, the field is returned unchanged.
        if (owner.fullTerms != null) {
            if (owner.currentResult != null) {
                // A copy of fullTerms is passed, so addExpressionTerms works on that copy.
                return addExpressionTerms(AppUtils.copyMap(owner.fullTerms), owner.currentResult.getExpression(), owner.currentResult.getFilters());
            } else {
                return owner.fullTerms;
            }
        }

        return owner.fullTerms;
    }

    @Override
    protected final Map getTitleHighlights() {
        // Title highlights come from paragraphTerms, text highlights from phraseTerms and extra
        // highlights from wordTerms.
        return owner.paragraphTerms;
    }

    @Override
    protected final Map getTextHighlights() {
        return owner.phraseTerms;
    }

    @Override
    protected final Map getExtraHighlights() {
        return owner.wordTerms;
    }

    @Override
    protected final SearchQuery prepareQuery() {
        // Returns the owner's live query object, which may be null.
        return owner.currentResult;
    }
}
