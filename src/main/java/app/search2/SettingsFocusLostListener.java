/*
 * When the bound component loses focus, applies the right-margin field's value to
 * PageMargin.RIGHT, whichever component the listener is attached to.
 */
package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SettingsFocusLostListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    SettingsFocusLostListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void focusLost(final FocusEvent e) { panel.applyMarginField(panel.rightMarginField, PageMargin.RIGHT); }
}
