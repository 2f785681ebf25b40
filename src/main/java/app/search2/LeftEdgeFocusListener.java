package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Runs only on focus loss, and always with PageMargin.LEFT.
 */
final class LeftEdgeFocusListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    LeftEdgeFocusListener(final PrintDocumentFrame panel) { this.panel = panel; }
    /**
     * Leaving the left margin field passes its value on as PageMargin.LEFT.
     */
    @Override public final void focusLost(final FocusEvent e) { panel.applyMarginField(panel.leftMarginField, PageMargin.LEFT); }
}
