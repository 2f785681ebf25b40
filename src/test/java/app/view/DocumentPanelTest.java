package app.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import jComponents.DocumentViewPanel;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document view of a sample document (stubs/datagen) opened in the document window as the
 * session opens it (new frame on the desktop, then setModel): select-all then copy puts its text on
 * the clipboard, and a copy cut by the copy limit puts on it and highlights the paragraphs its
 * message names, and rows repainted on the event thread while the loader's thread paints them
 * are shown. (A click on a link follows it online, OnlineLinkTest: the local product's links
 * are refused by the access check of an unregistered product.)
 */
public class DocumentPanelTest {

    private static final int LAW = 40101;

    private static DocumentFrame frame;

    @BeforeClass
    public static void openLawOfTheSampleDatabase() throws Exception {
        frame = SampleSession.openDocument(SampleSession.start(), LAW);
    }

    @Test
    public void selectAllAndCopyPutTheTextOnTheClipboard() throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        final DocumentPanel view = frame.getPageController();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the view's popup entry "Mindent kijelöl"
                new SelectAllAction(view).actionPerformed(null);
            }
        });
        assertTrue(!view.selection.isEmpty());
        // the entry "Másolás", later: the copy limit's status message is a modal dialog
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new CopyListener(view).actionPerformed(null);
            }
        });
        String copied = "";
        for (int i = 0; i < 50 && !copied.contains("hatálya a számítógépen"); i++) {
            Thread.sleep(100);
            closeDialogs();
            copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        }
        assertTrue(copied, copied.contains("(1) E törvény hatálya a számítógépen tárolt jogszabályokra"));
    }

    @Test
    public void aRelayoutKeepingAPlaceInTheStartPagesNewsViewKeepsItsScrollValue() throws Exception {
        // the start page's news is shown in a document view panel, not in a document window
        final DocumentViewPanel news = SampleSession.onEdt(() -> new DocumentViewPanel(
                SampleSession.start().getDocumentStore().getCachedDocument(700000), null, true));
        SwingUtilities.invokeAndWait(() -> news.getView().getLineIterator().getTextLayout().relayout(10));
        assertEquals(0, news.getScrollValue());
    }

    @Test
    public void aRelayoutOfAOneParagraphDocumentScrollsToItsEnd() throws Exception {
        // the placeholder shown for a document whose text cannot be read is one paragraph
        final DocumentFrame placeholder = SampleSession.openDocument(SampleSession.start(), 79900);
        SwingUtilities.invokeAndWait(() -> placeholder.getPageController().getLineIterator().getTextLayout().relayout(0));
        DocumentLayout only = (DocumentLayout) placeholder.getDocLoader().getModel().getLines().get(0);
        assertEquals(only.getOffset() + only.getHeight() + 40, placeholder.getVerticalScrollBar().getMaximum());
    }

    @Test
    public void rowsRepaintedWhileTheLoaderPaintsThemAreShown() throws Exception {
        final DocumentPanel view = frame.getPageController();
        // the end of a load paints the rows on the loader's thread (DocumentFrame.onFinish:
        // scrollBuffer, which holds the view) while the new window's resize repaints them on the
        // event thread (repaintRowsNow)
        synchronized (view) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    view.repaintRows();
                }
            });
            Thread.sleep(300);
            view.scrollBuffer(view.getScrollBar().getValue(), 0);
        }
        // the view shows more than its background
        final BufferedImage shown = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.paint(shown.getGraphics());
            }
        });
        assertTrue(Arrays.stream(shown.getRGB(0, 0, shown.getWidth(), shown.getHeight(), null, 0, shown.getWidth())).distinct().count() > 1);
    }

    @Test
    public void copyCutByTheLimitPutsOnTheClipboardTheParagraphsItsMessageNames() throws Exception {
        // a window of its own, its limit (10 paragraphs in 30 s) unused: the law's 6 paragraphs,
        // then the 4 left
        DocumentPanel view = SampleSession.openDocument(SampleSession.start(), LAW).getPageController();
        copyAll(view);
        assertEquals(4, copyAll(view));
        // and highlights them: the last one, 1. § (1), to its end
        DocumentLayout last = (DocumentLayout) view.getDocument().getLines().get(3);
        assertArrayEquals(new int[] { 0, last.getText(false).length() }, view.selection.computeHighlights(last));
    }

    /** Mindent kijelöl, Másolás: the paragraphs put on the clipboard, as many as the limit's message names. */
    private static int copyAll(final DocumentPanel view) throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SelectAllAction(view).actionPerformed(null);
                new CopyListener(view).actionPerformed(null);
            }
        });
        String message = String.valueOf(SampleSession.closeMessage());
        String copied = SampleSession.waitFor(new Callable<String>() {
            public String call() throws Exception {
                String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                return text.isEmpty() ? null : text;
            }
        });
        int paragraphs = copied.trim().split("\r?\n").length;
        assertTrue(message + "\n" + copied, message.contains("\n" + paragraphs + " bekezdés került a vágólapra."));
        return paragraphs;
    }

    private static void closeDialogs() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isVisible()) {
                        window.dispose();
                    }
                }
            }
        });
    }
}
