/*
 * Closes the print frame by disposing its window when the bound button fires. This handler saves
 * no settings.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
    private PrintDocumentFrame panel;
    DisposeListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.frame.dispose(); }
}
