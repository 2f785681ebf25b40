package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import base.Link;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * The document view of a sample document (stubs/datagen) opened in the document window as the
 * session opens it (new frame on the desktop, then setModel): a click on its link opens the linked
 * document, and select-all then copy puts its text on the clipboard.
 */
public class DocumentPanelTest {

    private static final int LAW = 40101;
    private static final int COMMENTARY = 700101;

    private static DocumentFrame frame;

    @BeforeClass
    public static void openLawOfTheSampleDatabase() throws Exception {
        frame = SampleSession.openDocument(SampleSession.start(), LAW);
    }

    @Ignore("the link target opens only for a registered product, and no key is made for the sample product")
    @Test
    public void clickOnALinkOpensTheLinkedDocument() throws Exception {
        final DocumentPanel view = frame.getPageController();
        // the place of the link "kommentár" in the document, then the panel point the mouse is over it
        int x = -1;
        int y = -1;
        for (Object line : view.document.getLines()) {
            DocumentLayout row = (DocumentLayout) line;
            for (int dy = 0; x < 0 && dy < row.getHeight(); dy++) {
                for (int dx = 0; x < 0 && dx < view.getWidth(); dx++) {
                    Link link = DocumentLayout.linkAt(row, dx, row.getOffset() + dy, false);
                    if (link != null && link.getSourceId() == COMMENTARY) {
                        x = dx;
                        y = row.getOffset() + dy - view.scrollBar.getValue();
                    }
                }
            }
        }
        assertTrue(x >= 0);
        final int mouseX = x;
        final int docY = y;
        final int[] panelY = {docY};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the panel shows the rows below the header: move down until the pointer is over the link
                for (; panelY[0] < docY + view.getHeight() && view.hoveredLink == null; panelY[0]++) {
                    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 1L, 0, mouseX, panelY[0], 0, false));
                }
            }
        });
        assertTrue(view.hoveredLink != null);
        // later: an error dialog of the open call must not hold the test
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 2L, InputEvent.BUTTON1_MASK, mouseX, panelY[0] - 1, 1, false, MouseEvent.BUTTON1));
            }
        });
        DocumentFrame opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(100);
            for (JInternalFrame f : app.search2.MainWindow.getDesktopPane().getAllFrames()) {
                if (f instanceof DocumentFrame && SampleSession.isShown((DocumentFrame) f, COMMENTARY)) {
                    opened = (DocumentFrame) f;
                }
            }
        }
        closeDialogs();
        assertTrue(opened != null);
        assertEquals(COMMENTARY, opened.getPageController().document.getContext().getDocumentKey());
    }

    @Test
    public void selectAllAndCopyPutTheTextOnTheClipboard() throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        final DocumentPanel view = frame.getPageController();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the view's popup entry "Mindent kijelöl"
                new RefreshAction(view).actionPerformed(null);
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
