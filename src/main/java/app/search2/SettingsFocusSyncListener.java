/*
 * Gaining focus selects page-range mode and applies the page numbers at once. Losing focus applies
 * them again, so edits take effect without pressing Enter.
 */
package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SettingsFocusSyncListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    SettingsFocusSyncListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void focusGained(final FocusEvent e) {
        panel.pageRangeButton.setSelected( true );
        panel.onPageNumbersChanged();
    }

    @Override public final void focusLost(final FocusEvent e) { panel.onPageNumbersChanged(); }
}
