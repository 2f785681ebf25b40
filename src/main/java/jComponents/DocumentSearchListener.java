package jComponents;

import java.util.Map;

import base.DocElement;
import base.DocumentModel;
import app.search3.Direction;
import app.search3.SearchPattern;
import app.ui2.DocumentFrame;

/**
 * Direction of a DocumentSearchPanel: searches the text of the panel's document, keeps the hits
 * in the model's document entries and steps through them with the document highlight.
 */
final class DocumentSearchListener
implements Direction {
    private DocumentModel searchSession;
    private DocumentSearchPanel owner;

    DocumentSearchListener(DocumentSearchPanel documentSearchPanel, DocumentModel documentModel) {
        this.owner = documentSearchPanel;
        this.searchSession = documentModel;
    }

    public final void setSession(DocumentModel documentModel) {
        this.searchSession = documentModel;
    }

    @Override
    public final boolean find(SearchPattern searchPattern, boolean forward) {
        Map entries = this.searchSession.getDocumentEntries();
        if (this.searchSession.applyState(searchPattern, DocumentSearchPanel.searchType, entries, true)) {
            this.refreshView(true);
            this.searchSession.showKey(searchPattern, DocumentSearchPanel.searchType, entries, forward);
            return true;
        }
        this.refreshView(false);
        return false;
    }

    private void refreshView(boolean found) {
        if (this.owner.searchSource instanceof DocumentFrame) {
            ((DocumentFrame)this.owner.searchSource).refreshView(found, found);
        } else if (this.searchSession.getDocumentView() != null) {
            this.searchSession.getDocumentView().rebuild();
        }
    }

    @Override
    public final void next() {
        this.searchSession.showDocument(true);
    }

    @Override
    public final void previous() {
        this.searchSession.showDocument(false);
    }

    @Override
    public final void refreshHighlights(boolean flag) {
        if (this.searchSession != null) {
            this.searchSession.refreshAllOf(DocumentSearchPanel.searchType, flag);
        }
    }

    @Override
    public final void refresh() {
        if (this.owner.searchSource instanceof DocumentFrame) {
            ((DocumentFrame)this.owner.searchSource).refreshAll();
        }
    }

    @Override
    public final DocElement findElement(String text, DocElement element) {
        return DocumentFrame.findNextMatch(text, this.searchSession.getSelection(), element);
    }

    @Override
    public final SearchPattern getPattern() {
        return this.searchSession != null ? this.searchSession.getDocumentKey() : null;
    }

    @Override
    public final boolean isLargeDocument() {
        // Above 2000 lines counts as large, as for the hits panel.
        return this.searchSession.getLines().size() > 2000;
    }

    @Override
    public final void setSearchState(boolean flag) {
        this.owner.searchSource.setWaiting(flag);
    }

    @Override
    public final void clearHighlights() {
        if (this.searchSession != null) {
            this.searchSession.refreshAllOf(DocumentSearchPanel.searchType, true);
        }
    }
}
