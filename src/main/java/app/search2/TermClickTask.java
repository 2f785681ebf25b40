/*
 * Handles a click on a term panel icon. The delete or remove icon drops the term, then either
 * reruns a refine search or resets the UI. Any other icon loads the term back into the input for
 * editing. Before removing the row, that path records the row's slot and copies the term's
 * highlights.
 */
package app.search2;

import java.awt.Component;
import java.awt.event.MouseEvent;

import app.util.AppUtils;

final class TermClickTask implements Runnable {
    private MouseEvent event;
    private TermClickListener listener;

    TermClickTask(final TermClickListener listener, final MouseEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        // Clicks on a disabled panel are ignored.
        if (!listener.termPanel.isEnabled()) {
            return;
        }

        boolean remove = listener.termPanel.deleteButton.equals(event.getSource()) || listener.termPanel.removeButton.equals(event.getSource());

        if (!remove) {
            // Set the insert index
            for (int i = 0; i < listener.termPanel.owner.linesPanel.getComponentCount(); i++) {
                Component c;

                if ((c = listener.termPanel.owner.linesPanel.getComponent(i)) != null) {
                    if (c instanceof SearchTermPanel && c.equals(listener.termPanel)) {
                        listener.termPanel.owner.insertIndex = i;

                        break;
                    }
                }
            }

            // When a refine edit is already active, the current search text is removed as a whole
            // word from lastInputPhrase. lastInputPhrase must be non-null here.
            if (listener.termPanel.owner.refineActive) {
                listener.termPanel.owner.lastInputPhrase = listener.termPanel.owner.lastInputPhrase.replaceAll("(^|\\s)\\Q" + listener.termPanel.owner.getSearchText() + "\\E(\\s|$)", "");
            }

            listener.termPanel.owner.refineActive = listener.termPanel.refineable;

            listener.termPanel.owner.setSearchInput(listener.termPanel.term);
            listener.termPanel.owner.fieldCombo.selectItem(listener.termPanel.scope);
            listener.termPanel.owner.searchModeCombo.selectItem(listener.termPanel.matchMode);

            // Highlights are copied before the removal below deletes the term from these maps. ALL
            // copies from the full, title and paragraph maps; TITLE copies only from the paragraph
            // map.
            switch (listener.termPanel.scope) {
            case ALL:
                TitleTextSearchFrame.copyHighlights(listener.termPanel.term, listener.termPanel.owner.fullTerms, listener.termPanel.owner.wordTerms);
                TitleTextSearchFrame.copyHighlights(listener.termPanel.term, listener.termPanel.owner.titleTerms, listener.termPanel.owner.phraseTerms);
                TitleTextSearchFrame.copyHighlights(listener.termPanel.term, listener.termPanel.owner.paragraphTerms, listener.termPanel.owner.phraseTerms);

                break;

            case TITLE:
                TitleTextSearchFrame.copyHighlights(listener.termPanel.term, listener.termPanel.owner.paragraphTerms, listener.termPanel.owner.phraseTerms);

                break;
            }
        }

        switch (listener.termPanel.scope) {
        // For ALL, removeTermAndUpdate runs twice, and each call refreshes the owner and may
        // rewrite the input.
        case ALL:
            listener.termPanel.removeTermAndUpdate(listener.termPanel.owner.fullTerms, listener.termPanel.owner.titleTerms, true);
            listener.termPanel.removeTermAndUpdate(null, listener.termPanel.owner.paragraphTerms, true);

            break;

        case TITLE:
            listener.termPanel.removeTermAndUpdate(null, listener.termPanel.owner.paragraphTerms, true);

            break;
        }

        listener.termPanel.owner.linesPanel.revalidate();
        listener.termPanel.owner.linesPanel.repaint();

        if (remove) {
            // The delete path ends refine mode and empties the input before resolving the query.
            listener.termPanel.owner.refineActive = false;

            listener.termPanel.owner.setSearchInput("");

            String query = listener.termPanel.owner.resolveRefineDelete(SearchAction.Refine, ConflictAction.DELETE);
            // Read after resolveRefineDelete, so it reflects whatever that call left in the input.
            listener.termPanel.owner.lastInputPhrase = listener.termPanel.owner.searchInput.getText();

            // A non-empty query reruns as a refine search; otherwise the UI is reset.
            if (!AppUtils.isNullOrEmpty(query)) {
                listener.termPanel.owner.searchWith(query, SearchAction.Refine);
                return;
            }

            listener.termPanel.owner.resetUi();
        }
    }
}
