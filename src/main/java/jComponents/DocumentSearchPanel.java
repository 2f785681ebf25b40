/*
 * Search bar for document highlights, tied to a frame, a document model and a scroll bar, that
 * hands its matching to a DocumentSearchListener on the same model and keeps both on one model
 * when the session changes.
 */
package jComponents;

import javax.swing.JScrollBar;

import base.DocumentModel;
import app.search2.BaseInternalFrame;
import app.search3.HighlightType;

public final class DocumentSearchPanel
extends SearchBar {
    BaseInternalFrame searchSource;
    private DocumentSearchListener listener;
    JScrollBar scrollBar;
    static final HighlightType searchType = HighlightType.DOCUMENT;

    public DocumentSearchPanel(BaseInternalFrame baseInternalFrame, DocumentModel documentModel, JScrollBar jScrollBar) {
        this.setBackgroundColorName("documentSearchFieldFocusedBackground");
        this.searchSource = baseInternalFrame;
        this.scrollBar = jScrollBar;
        // super is called rather than the override, because the listener does not exist yet and
        // the override would dereference it.
        super.setSession(documentModel);
        this.listener = new DocumentSearchListener(this, documentModel);
        this.setHost(this.listener);
        this.reset();
    }

    @Override
    public final void setSession(DocumentModel documentModel) {
        super.setSession(documentModel);
        this.listener.setSession(documentModel);
    }
}
