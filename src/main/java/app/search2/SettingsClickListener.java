/*
 * Only clicks on an enabled component act. The handler refreshes the preview, then calls
 * loadPdfFile and setPdfData with null, in that order.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class SettingsClickListener extends MouseAdapter {
    private PrintDocumentFrame panel;
    SettingsClickListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void mouseClicked(final MouseEvent e) {
        if ( ((JComponent)e.getSource()).isEnabled() ) {
            panel.refreshPreview();
            panel.loadPdfFile(null);
            panel.setPdfData(null);
        }
    }
}
