/*
 * Refreshes the print preview when the headings option changes, but only while that checkbox is
 * enabled and the frame is in paragraph mode.
 */
package app.search2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledToggleListener implements ItemListener {
    private PrintDocumentFrame panel;
    EnabledToggleListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void itemStateChanged(final ItemEvent e) {
        if ( panel.withHeadingsCheck.isEnabled() && panel.isParagraphMode() ) panel.refreshPreview();
    }
}
