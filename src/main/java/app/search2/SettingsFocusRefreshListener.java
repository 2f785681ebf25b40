/*
 * Gaining focus selects the paragraph-range option. Losing focus applies the entered paragraphs
 * through onParagraphsChanged, so edits take effect without pressing Enter.
 */
package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SettingsFocusRefreshListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    SettingsFocusRefreshListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void focusGained(FocusEvent e) { panel.paragraphRangeButton.setSelected( true ); }
    @Override public final void focusLost(final FocusEvent e) { panel.onParagraphsChanged(); }
}
