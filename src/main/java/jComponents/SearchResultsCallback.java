/*
 * Search back end that a HitsSearchPanel uses against one document model: tryMatch applies a
 * pattern, stores its hits and shows them, the show methods step through stored results, and the
 * refresh and clear methods update highlights for the panel's search type. View refreshes reach
 * the panel's host only when it is a DocumentFrame. find, next, previous and getPattern throw
 * UnsupportedOperationException, and setSession swaps the model.
 */
package jComponents;

import java.util.Map;

import javax.swing.JScrollBar;

import base.DocElement;
import base.DocumentModel;
import app.search3.Direction;
import app.search3.SearchPattern;
import app.ui2.DocumentFrame;

final class SearchResultsCallback
implements Direction {
    private DocumentModel searchSession;
    private JScrollBar scrollBar;
    private HitsSearchPanel owner;

    SearchResultsCallback(HitsSearchPanel hitsSearchPanel, DocumentModel documentModel, JScrollBar jScrollBar) {
        this.owner = hitsSearchPanel;
        this.searchSession = documentModel;
        this.scrollBar = jScrollBar;
    }

    public final void setSession(DocumentModel documentModel) {
        this.searchSession = documentModel;
    }

    @Override
    public final boolean find(SearchPattern searchPattern, boolean flag) {
        throw new UnsupportedOperationException("Not used");
    }

    /**
     * Clears the model's selection, then asks the model to apply the pattern. On success it stores
     * the hits, pushes counts while the scroll bar is disabled, refreshes the frame view with
     * true, true, shows the key and returns true; on failure it refreshes with false, false and
     * returns false.
     */
    public final boolean tryMatch(SearchPattern searchPattern, Map map, boolean flag) {
        this.searchSession.setSelectedIndex(-1);
        if (this.searchSession.applyState(searchPattern, HitsSearchPanel.searchType, map, true)) {
            Map results;
            // putSearchResult is skipped for a null pattern or a null or empty hit map.
            if (searchPattern != null && map != null && !map.isEmpty()) {
                this.searchSession.putSearchResult(searchPattern, map);
            }
            if (!this.scrollBar.isEnabled() && (results = this.searchSession.getSearchResults()) != null) {
                // The count is the size of the hit map stored under this pattern, or 0 when none
                // is stored; the other two arguments are fixed at -1 and 0.
                this.owner.updateCounts(searchPattern, -1, 0, results.containsKey(searchPattern) ? ((Map)results.get(searchPattern)).size() : 0);
            }
            if (this.owner.host instanceof DocumentFrame) {
                ((DocumentFrame)this.owner.host).refreshView(true, true);
            }
            this.searchSession.showKey(searchPattern, HitsSearchPanel.searchType, map, true);
            return true;
        }
        if (this.owner.host instanceof DocumentFrame) {
            ((DocumentFrame)this.owner.host).refreshView(false, false);
        }
        return false;
    }

    public final void showNextResult(SearchPattern searchPattern, Map map) {
        this.searchSession.showSearchResult(searchPattern, map, true);
    }

    public final void showPreviousResult(SearchPattern searchPattern, Map map) {
        this.searchSession.showSearchResult(searchPattern, map, false);
    }

    @Override
    public final void next() {
        throw new UnsupportedOperationException("Not used");
    }

    @Override
    public final void previous() {
        throw new UnsupportedOperationException("Not used");
    }

    @Override
    public final void refreshHighlights(boolean flag) {
        // This method and setFound skip the call when no model is set.
        if (this.searchSession != null) {
            this.searchSession.refreshAllOf(HitsSearchPanel.searchType, flag);
        }
    }

    /**
     * The flag is not passed on; the refresh for this pattern always gets true.
     */
    public final void setFound(SearchPattern searchPattern, boolean flag) {
        if (this.searchSession != null) {
            this.searchSession.refreshFor(searchPattern, HitsSearchPanel.searchType, true);
        }
    }

    @Override
    public final void refresh() {
        if (this.owner.host instanceof DocumentFrame) {
            ((DocumentFrame)this.owner.host).refreshAll();
        }
    }

    @Override
    public final DocElement findElement(String text, DocElement element) {
        return DocumentFrame.findNextMatch(text, this.searchSession.getSelection(), element);
    }

    @Override
    public final SearchPattern getPattern() {
        throw new UnsupportedOperationException("Not used");
    }

    @Override
    public final boolean isLargeDocument() {
        // Example: 2000 lines is not large, 2001 lines is.
        if (this.searchSession.getLines().size() > 2000) {
            return true;
        }
        return false;
    }

    @Override
    public final void setSearchState(boolean flag) {
        // The waiting flag is set on the panel's host directly, with no DocumentFrame check.
        this.owner.host.setWaiting(flag);
    }

    @Override
    public final void clearHighlights() {
        this.searchSession.clearKeys();
    }
}
