/*
 * Selects a layout in the frame's page view relative to the current page set. It subtracts the
 * view height from the set's offset, finds the row layout at the result, and selects it or the
 * layout after it. Nothing happens without a page view or a current page set.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import app.view.DocumentLayout;
import app.view.RowLayouter;

final class NextEntryAction extends AbstractAction {

    NextEntryAction(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        if (panel.pageView == null) {
            return;
        }

        DocumentLayout entry = panel.getCurrentPageSet();
        if (entry == null) {
            return;
        }

        int contentHeigth = panel.getContentHeight();
        // When content is shown, its height is first taken off the view height. With offset 1000,
        // view height 400 and content height 100 the target is 700; without content it is 600.
        int offset = (panel.isContentShown() ? entry.getOffset() - (panel.pageView.getHeight() - contentHeigth) : entry.getOffset() - panel.pageView.getHeight());

        DocumentLayout newEntry = panel.pageView.getRowAt(offset);

        if (newEntry != null) {
            // If the offset lies further past the layout start than RowLayouter.rowWidth of its
            // first row, the following layout is selected instead; when none follows, nothing
            // changes.
            if (offset - RowLayouter.rowWidth(newEntry.getRows()[0], true) > newEntry.getOffset()) {
                List<DocumentLayout> caps = panel.pageView.getDocument().getLines();
                if (caps != null && !caps.isEmpty()) {
                    int index = caps.indexOf(newEntry);
                    // A layout that is missing from the document's lines, or is the last of them,
                    // leaves the selection unchanged.
                    if (index >= 0 && index + 1 < caps.size()) {
                        newEntry = caps.get(index + 1);
                        panel.setSelection(newEntry);
                    }
                }
                return;
            }
            panel.setSelection(newEntry);
        }
    }

    private DocumentFrame panel;
}
