package app.print;

import app.util.AppUtils;
import base.DocumentModel;
import briteNor.ProgressDialog;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

/**
 * Nyomtatási előnézet: a dokumentum sorait lapokra tördeli (PageLayoutThread),
 * a lapokat a PreviewPanel rajzolja, a beállításokat a PrintOptionsDialog
 * jelzi, a nyomtatást a PrintProgressDialog szakítja meg; ezek tagjait adja.
 * A dokumentumok és a nyomtatványok a PrintDocumentFrame-en át nyomtatódnak.
 */
public final class PrintPreview extends JDialog {

    private static final long serialVersionUID = 1L;

    /** A nyomtatandó dokumentum. */
    DocumentModel source;

    PrinterJob printerJob = PrinterJob.getPrinterJob();

    FormTemplateRenderer formRenderer;

    /** A tördelés folyamatjelzője; a tördelés végén null. */
    ProgressDialog progressDialog;

    /** Lapok kezdete (DocumentRef), lapsorrendben. */
    List pageRefs = new Vector();

    int pageRefCount = 0;

    /** A beállítások ablak állítja, ha változott valami. */
    boolean settingsChanged = false;

    /** Tördelés közben a panel üres lapot mutat. */
    boolean useCachedImage = false;

    boolean showFullPage = false;

    JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

    int currentPage = 0;

    BufferedImage cachedImage;

    private PreviewPanel previewPanel = new PreviewPanel(this);

    private JLabel pageLabel = new JLabel();

    private JButton prevButton = new JButton("<");

    private JButton nextButton = new JButton(">");

    private JComboBox zoomBox = new JComboBox(new String[] {"50%", "75%", "100%", "150%"});

    /**
     * Lapokra tördelés a háttérszálon; a hívó megvárja a végét.
     */
    final void layoutPages() {
        pageRefs.clear();
        pageRefCount = 0;
        currentPage = 0;
        double scale = formRenderer != null ? formRenderer.getScale() : 1.0;
        progressDialog = new ProgressDialog("Nyomtatás előkészítése...", false, false);
        formRenderer = new FormTemplateRenderer(this, source.getLines());
        formRenderer.setScale(scale);
        cachedImage = formRenderer.blankPage();
        PageLayoutThread thread = new PageLayoutThread(this);
        useCachedImage = true;
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            AppUtils.logException(e);
        }
        useCachedImage = false;
    }

    /**
     * Az előnézet frissítése: változott beállítás után újratördel, a
     * nagyítást a választóból veszi.
     */
    final void updatePreview() {
        String zoom = (String) zoomBox.getSelectedItem();
        double scale = Integer.parseInt(zoom.substring(0, zoom.length() - 1)) / 100.0;
        if (settingsChanged) {
            settingsChanged = false;
            layoutPages();
        }
        formRenderer.setScale(scale);
        previewPanel.repaint();
    }

    /** Rajzolás előtt: a görgetősáv a lap képének magasságához igazodik. */
    final void beforePaint() {
        int height = showFullPage ? formRenderer.renderFullPage().getHeight()
                : formRenderer.blankPage().getHeight();
        int visible = previewPanel.getHeight();
        scrollBar.setMaximum(Math.max(height, visible));
        scrollBar.setVisibleAmount(visible);
    }

    /** Rajzolás után: lapszám és lapozó gombok. */
    final void afterPaint() {
        pageLabel.setText((currentPage + 1) + " / " + pageRefCount);
        prevButton.setEnabled(currentPage > 0);
        nextButton.setEnabled(currentPage + 1 < pageRefCount);
    }

    /** A folyamatban lévő nyomtatás megszakítása. */
    public final void abort() {
        printerJob.cancel();
    }
}
