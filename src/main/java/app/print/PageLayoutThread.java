package app.print;

import app.view.DocumentLayout;
import app.view.RowLayouter;
import base.DocumentRef;

/**
 * Background thread that measures every document and then splits the documents into printed pages,
 * recording one page reference for each page start.
 */
final class PageLayoutThread extends Thread {

    /** RowLayouter object */
    private RowLayouter tlWorker = new RowLayouter();

    /** PrintPreview object */
    private PrintPreview printPreview = null;

    /**
     * PageLayoutThread constructor.
     */
    public PageLayoutThread(PrintPreview printPreview) {
        super();
        this.printPreview = printPreview;
        tlWorker.source = printPreview.source;
    }

    /**
     * Kiszamolja es osszeallitja a nyomtatasi elonezet lapjait.
     */
    @Override
    public final void run() {
        // The renderer is registered as the printable and marked busy before layout starts, and is
        // marked idle again only once every page reference exists.
        printPreview.printerJob.setPrintable(printPreview.formRenderer);
        printPreview.formRenderer.setBusy(true);

        int documentCount = 0;
        documentCount = printPreview.source.getLines().size();
        DocumentLayout docPage = null;
        DocumentRef docRef = null;

        // Elso korben minden dokumentum sormagassagait kiszamoljuk.
        for (int i = 0; i < documentCount; i++) {
            docPage = (DocumentLayout) printPreview.source.getLines().get(i);
            // Row length is the default DPI scaled by the renderer's current scale, so the
            // measured heights follow the zoom level.
            int rowLength = (int) FormTemplateRenderer.scaledDimension(FormTemplateRenderer.defaultDpi(), printPreview.formRenderer.getScale());
            printPreview.formRenderer.getScale();
            tlWorker.rowHeight(docPage, 20, rowLength, false, null);
        }

        printPreview.progressDialog.getProgressBar().setMaximum(documentCount);
        int i = 0;

        // Lapokra tordeles: ha egy dokumentum nem fer ki egy lapra,
        // a kovetkezo lap a tores soratol folytatodik.
        docPage = (DocumentLayout) printPreview.source.getLines().get(0);
        // The first page reference is always the first document from row 0. An empty page list
        // fails on the get(0) just above.
        docRef = new DocumentRef(docPage, 0);
        printPreview.pageRefs.add(docRef);
        int brokenRow = -1;
        FormTemplateRenderer.advanceProgress(1);

        // The loop keeps running past the last document while a break is pending, so a document
        // spanning several pages gets one reference per page.
        while ((i < documentCount) || (brokenRow != -1)) {
            if (i < documentCount) {
                printPreview.progressDialog.getProgressBar().setValue(i);
            }

            if (brokenRow == -1) {
                docPage = (DocumentLayout) printPreview.source.getLines().get(i);
                docRef = new DocumentRef(docPage, 0);
            } else {
                // Stepping i back lets the i++ below land on the same document again, so layout
                // continues from the broken row instead of moving on.
                i = i - 1;
                docRef = new DocumentRef(docPage, brokenRow);
                brokenRow = -1;
            }

            int nextPageRow = -1;

            // Ha a dokumentum nem fert ki, a tores helyetol uj lap kezdodik.
            if ((nextPageRow = printPreview.formRenderer.placeRow(docRef)) != -1) {
                FormTemplateRenderer.advanceProgress(1);
                // A non-negative result from placeRow is the row where the next page starts. It
                // is recorded and becomes the start row of the next pass.
                docRef = new DocumentRef(docPage, nextPageRow);
                printPreview.pageRefs.add(docRef);
                printPreview.formRenderer.startNewPage();
                brokenRow = nextPageRow;
            }

            i++;
        }

        // Az elkeszult lapok szama.
        printPreview.pageRefCount = printPreview.pageRefs.size();
        printPreview.formRenderer.getScale();
        printPreview.formRenderer.setBusy(false);

        // The reference is cleared after disposing so later code can tell that no progress dialog
        // is showing.
        if (printPreview.progressDialog != null) {
            printPreview.progressDialog.dispose();
        }

        printPreview.progressDialog = null;
    }
}
