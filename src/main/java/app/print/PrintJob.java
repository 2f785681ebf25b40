package app.print;

import app.ui2.PrintProgressDialog;
import app.util.AppUtils;
import base.DocumentModel;
import briteNor.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Nyomtatási előnézet és nyomtatás: a dokumentum sorait lapokra tördeli
 * (PrintJobThread), a lapokat megjeleníti (PreviewPanel), és a
 * nyomtatót a FormTemplateRenderer-rel hajtja meg.
 */
public final class PrintJob extends JDialog {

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

    public PrintJob(Frame owner, DocumentModel source) {
        super(owner, "Nyomtatási előnézet", false);
        this.source = source;
        setSize(700, 800);
        setLocationRelativeTo(owner);

        JPanel tools = new JPanel();
        JButton printButton = new JButton("Nyomtatás");
        JButton optionsButton = new JButton("Beállítások");
        JButton fullButton = new JButton("Teljes oldal");
        JButton refreshButton = new JButton("Frissítés");
        tools.add(printButton);
        tools.add(optionsButton);
        tools.add(prevButton);
        tools.add(pageLabel);
        tools.add(nextButton);
        tools.add(fullButton);
        tools.add(zoomBox);
        tools.add(refreshButton);
        zoomBox.setSelectedItem("100%");

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tools, BorderLayout.NORTH);
        getContentPane().add(previewPanel, BorderLayout.CENTER);
        getContentPane().add(scrollBar, BorderLayout.EAST);

        printButton.addActionListener(e -> print());
        optionsButton.addActionListener(e -> {
            new PrintOptionsDialog(this).setVisible(true);
            updatePreview();
        });
        prevButton.addActionListener(e -> showPage(currentPage - 1));
        nextButton.addActionListener(e -> showPage(currentPage + 1));
        fullButton.addActionListener(e -> {
            showFullPage = !showFullPage;
            scrollBar.setValue(0);
            previewPanel.repaint();
        });
        zoomBox.addActionListener(new PreviewRefreshListener(this));
        refreshButton.addActionListener(new PreviewButtonListener(this));
        scrollBar.addAdjustmentListener(e -> previewPanel.repaint());

        layoutPages();
    }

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
        PrintJobThread thread = new PrintJobThread(this);
        useCachedImage = true;
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            AppUtils.logException(e);
        }
        useCachedImage = false;
    }

    private void showPage(int page) {
        if (page >= 0 && page < pageRefCount) {
            currentPage = page;
            scrollBar.setValue(0);
            previewPanel.repaint();
        }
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

    /**
     * Kinyomtatja a lapokat a kiválasztott nyomtatón.
     */
    public final void printPages() throws PrinterException {
        printerJob.setPrintable(formRenderer);
        printerJob.setJobName(getTitle());
        printerJob.print();
    }

    /**
     * Nyomtatás háttérszálon, megszakítható folyamatjelzővel.
     */
    final void print() {
        if (!printerJob.printDialog()) {
            return;
        }
        final PrintProgressDialog dialog = new PrintProgressDialog(this);
        dialog.printJob = this;
        dialog.messageLabel.setText("Nyomtatás: " + pageRefCount + " oldal");
        new Thread(() -> {
            try {
                printPages();
            } catch (PrinterException e) {
                AppUtils.logException(e);
            }
            SwingUtilities.invokeLater(dialog::dispose);
        }).start();
        dialog.setVisible(true);
    }

    /** A folyamatban lévő nyomtatás megszakítása. */
    public final void abort() {
        printerJob.cancel();
    }
}
