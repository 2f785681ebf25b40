package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.view.DocumentLayout;

/**
 * Selects the layout found one page view height below the current layout; the counterpart of
 * NextEntryAction, which steps one page up.
 */
final class PageDownAction extends AbstractAction {
    PageDownAction(DocumentFrame panel) {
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
        // The shown content covers part of the view, so the step is shortened by its height.
        int offset = (panel.isContentShown() ? entry.getOffset() + (panel.pageView.getHeight() - contentHeigth) : entry.getOffset() + panel.pageView.getHeight());
        DocumentLayout newEntry = panel.pageView.getRowAt(offset);
        if (newEntry != null) {
            panel.setSelection(newEntry);
        }
    }

    private DocumentFrame panel;
}
