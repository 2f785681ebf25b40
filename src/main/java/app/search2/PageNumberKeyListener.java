package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter, on key release, shows the page typed in the page field. The field reads "page/count", so
 * the text before a slash is taken; the page is kept between 1 and the page count. Without a
 * preview file, or with text that is not a number, only the label is rewritten.
 */
final class PageNumberKeyListener extends KeyAdapter {
    private PrintDocumentFrame panel;
    PageNumberKeyListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void keyReleased(final KeyEvent e) {
        if ( e.getKeyCode() != KeyEvent.VK_ENTER || panel.pdfFile == null ) return;
        try {
            int page = Integer.parseInt( panel.pageIndicatorField.getText().split("/")[0].trim() );
            panel.currentPage = Math.max( 1, Math.min( page, panel.pdfFile.getNumPages() ) );
            panel.pagePreview.showPage( panel.pdfFile.getPage( panel.currentPage ) );
        } catch ( NumberFormatException ex ) { }
        panel.updatePageLabel();
    }
}
