package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Runs only on focus loss, and always with PageMargin.BOTTOM.
 */
final class BottomEdgeFocusListener extends FocusAdapter {
    private PrintDocumentFrame panel;
    BottomEdgeFocusListener(final PrintDocumentFrame panel) { this.panel = panel; }
    /**
     * Leaving the bottom margin field passes its value on as PageMargin.BOTTOM.
     */
    @Override public final void focusLost(final FocusEvent e) { panel.applyMarginField(panel.bottomMarginField, PageMargin.BOTTOM); }
}
