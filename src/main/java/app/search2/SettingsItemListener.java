/*
 * On any item change, checks whether page range is selected. If it is, focus moves to the
 * page-number field and the numbers are applied; otherwise the handler does nothing.
 */
package app.search2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SettingsItemListener implements ItemListener {
    private PrintDocumentFrame panel;
    SettingsItemListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void itemStateChanged(final ItemEvent e) {
        if ( panel.pageRangeButton.isSelected() ) {
            panel.pageNumbersField.requestFocus();
            panel.onPageNumbersChanged();
        }
    }
}
