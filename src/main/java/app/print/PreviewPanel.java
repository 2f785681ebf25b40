package app.print;

import app.license.AppState;
import app.view.DocumentLayout;
import base.DocumentRef;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel that paints the current preview page, the full-page view or a cached image, shifted by the
 * job's scroll bar.
 */
final class PreviewPanel extends JPanel {

    /** PrintPreview object */
    private PrintPreview printPreview = null;

    /**
     * Constructor.
     */
    PreviewPanel(PrintPreview printPreview) {
        super();
        this.printPreview = printPreview;
    }

    /**
     * Az oldalon megjelenito komponens es oldalanak 'festese'.
     *
     * @param g Graphics
     */
    @Override
    public final void paint(Graphics g) {
        // beforePaint runs only when the panel has a height, while afterPaint runs on every paint.
        if (getHeight() > 0) {
            printPreview.beforePaint();
        }

        super.paint(g);
        paintPage(g);
        printPreview.afterPaint();
    }

    /**
     * Az aktualis lap kirajzolasa.
     *
     * @param g Graphics
     */
    final void paintPage(Graphics g) {
        // With a cached image nothing is re-rendered. Otherwise the renderer starts a new page first so
        // each paint renders afresh.
        if (!printPreview.useCachedImage) {
            printPreview.formRenderer.startNewPage();
            Graphics2D g2d = (Graphics2D) g;
            DocumentRef pageRef = null;
            DocumentLayout pageLayout = null;

            if (printPreview.showFullPage) {
                // A negative y offset moves the image up, so scrolling down reveals the lower part
                // of the page.
                g2d.drawImage(printPreview.formRenderer.renderFullPage(), AppState.getScaleOp(), 0,
                        0 - printPreview.scrollBar.getValue());
            } else {
                // Mar tordelt lap eseten a lapreferenciat rajzoljuk ki.
                if ((printPreview.currentPage + 1) <= printPreview.pageRefCount) {
                    // currentPage is zero-based but renderPage receives a one-based number, so
                    // index 0 is rendered as page 1.
                    pageRef = (DocumentRef) printPreview.pageRefs.get(printPreview.currentPage);
                    g2d.drawImage(printPreview.formRenderer.renderPage(pageRef, printPreview.source,
                                    printPreview.currentPage + 1, null), AppState.getScaleOp(), 0,
                            0 - printPreview.scrollBar.getValue());
                } else {
                    pageLayout = (DocumentLayout) printPreview.pageRefs.get(printPreview.currentPage);
                    g2d.drawImage(printPreview.formRenderer.renderPage(pageLayout, null), AppState.getScaleOp(), 0,
                            0 - printPreview.scrollBar.getValue());
                }
            }
        }

        // A tarolt kep kirajzolasa.
        else {
            Graphics2D g2d = (Graphics2D) g;
            g2d.drawImage(printPreview.cachedImage, AppState.getScaleOp(), 0, 0);
        }
    }
}
