/*
 * Reacts when the range option changes on the print frame, keeping the headings checkbox and the
 * paragraph field consistent with it.
 */
package app.search2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionToggleListener implements ItemListener {
    private PrintDocumentFrame panel;
    OptionToggleListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void itemStateChanged(final ItemEvent e) {
        // Headings are allowed only for a paragraph range with "only changes" unticked. For
        // example, a page range or a ticked "only changes" disables the checkbox.
        panel.withHeadingsCheck.setEnabled(!panel.onlyChangesCheck.isSelected() && panel.paragraphRangeButton.isSelected());
        if ( panel.paragraphRangeButton.isSelected() ) {
            panel.paragraphField.requestFocus();
            panel.onParagraphsChanged();
        }
    }
}
