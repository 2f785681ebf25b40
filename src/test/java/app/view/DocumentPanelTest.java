package app.view;

import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import app.ui2.DocumentFrame;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document view of a sample document (stubs/datagen) opened in the document window as the
 * session opens it (new frame on the desktop, then setModel): select-all then copy puts its text on
 * the clipboard. (A click on a link follows it online, OnlineLinkTest: the local product's links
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
