package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Runs only on focus loss, and always with PageMargin.TOP.
 */
final class TopEdgeFocusListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    TopEdgeFocusListener(final PrintDocumentFrame panel) { this.panel = panel; }
    /**
     * Leaving the top margin field passes its value on as PageMargin.TOP.
     */
    @Override public final void focusLost(final FocusEvent e) { panel.applyMarginField(panel.topMarginField, PageMargin.TOP); }
}
