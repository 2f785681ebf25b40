/*
 * Moves the preview to the page numbered by the PDF's page count and shows it. It then updates the
 * page label to match the new currentPage.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageNavigateListener implements ActionListener {
    private PrintDocumentFrame panel;
    PageNavigateListener(final PrintDocumentFrame panel) { this.panel = panel; }

    @Override public final void actionPerformed(final ActionEvent e) {
        panel.currentPage = panel.pdfFile.getNumPages();
        panel.pagePreview.showPage( panel.pdfFile.getPage( panel.currentPage ) );
        panel.updatePageLabel();
    }
}
