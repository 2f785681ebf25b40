package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.UserNote;
import app.export.ClipboardExporter;
import app.export.FileExporter;
import app.export.HtmlExporter;
import app.license.AppState;
import app.login.BasicSession;
import app.search2.PrintDocumentFrame;
import app.search2.SampleSession;
import app.search3.Match;
import app.search3.SearchPattern;
import app.ui.FontLoadState;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentModel;
import jComponents.StateComboBox;
import jComponents.TocPanel;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * A document of the local sample database (stubs/datagen) opened in the document window as the
 * session opens it (new frame on the desktop, then setModel), and the jobs run on it: its text is
 * laid out for the view, and again for the window's new size, a word is found in it, also after the search bar is cleared, it is copied to the clipboard, exported to PDF
 * and HTML, its print preview shows it, the bar of its jump back names the time state or the place left, and
 * a note on it is saved and shown again when the document is opened again.
 */
public class DocumentFrameTest {

    private static final String PARAGRAPH = "(1) E törvény hatálya a számítógépen tárolt jogszabályokra";

    private static BasicSession session;
    private static DocumentFrame frame;

    @BeforeClass
    public static void openLawOfTheSampleDatabase() throws Exception {
        session = SampleSession.start();
        // the fonts the PDF export waits for
        FontLoadState.startFontLoading();
        openLaw();
    }

    private static void openLaw() throws Exception {
        frame = SampleSession.openDocument(session, 40101);
    }

    @AfterClass
    public static void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    @Test
    public void openedDocumentHoldsItsTextLaidOutForTheView() {
        DocumentModel model = frame.pageView.getDocument();
        assertEquals(40101, model.getContext().getDocumentKey());
        StringBuilder text = new StringBuilder();
        for (Object line : model.getLines()) {
            DocumentLayout layout = (DocumentLayout) line;
            text.append(layout.getPlainText()).append('\n');
            assertTrue(layout.getPlainText(), layout.getLineCount() > 0 && layout.getHeight() > 0);
        }
        assertTrue(text.toString(), text.indexOf(PARAGRAPH) >= 0);
        assertTrue(frame.pageView.getWidth() > 0);
    }

    @Test
    public void textFollowsTheWindowsSize() throws Exception {
        final Rectangle bounds = frame.getBounds();
        for (final Dimension size : new Dimension[] { new Dimension(600, 500), bounds.getSize() }) {
            // as a drag of the window's border resizes it; the resize events it posts run before the next call
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.getDesktopPane().getDesktopManager().resizeFrame(frame, bounds.x, bounds.y, size.width, size.height);
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.setScrollPosition(frame.getScrollRange());
                }
            });
            // the text fills its area, is laid out for its width and its last row can be scrolled into view
            assertEquals(frame.pageView.getParent().getSize(), frame.pageView.getSize());
            assertEquals(frame.pageView.getWidth() - frame.pageView.getLeftMargin() - frame.pageView.getRightMargin(),
                    frame.pageView.getDocument().getModeFlags());
            List lines = frame.pageView.getDocument().getLines();
            DocumentLayout last = (DocumentLayout) lines.get(lines.size() - 1);
            assertTrue(last.getOffset() + last.getHeight() <= frame.scrollBar.getValue() + frame.pageView.getHeight());
        }
    }

    @Test
    public void wordIsFoundInTheDocument() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.searchBar.setQuery(new SearchPattern("hatályba", false));
                frame.searchBar.runSearch(true);
            }
        });
        for (int i = 0; i < 50 && !frame.searchBar.isFound(); i++) {
            Thread.sleep(100);
        }
        assertTrue(frame.searchBar.isFound());
        assertTrue(frame.searchBar.getCounterText(), frame.searchBar.getCounterText().endsWith("1 / 1"));
        // the highlight covers the word found (a link's start counts from 1)
        Match hit = (Match) frame.pageView.getDocument().getDocumentEntries().values().iterator().next();
        String text = hit.getSource().getPlainText();
        int start = hit.getChain().getStart() - 1;
        assertEquals("hatályba", text.substring(start, start + hit.getChain().getLength()));
    }

    @Test
    public void afterTheClearButtonOneNextClickStepsOneHit() throws Throwable {
        // the window low enough to show one hit at a time
        inALowWindow(() -> {
            // the bar in word search, cleared twice by the (x) beside its field, then "törvény" searched
            SwingUtilities.invokeAndWait(() -> {
                frame.searchBar.showSearch();
                new ResetSearchClickListener(frame).mouseClicked(null);
                new ResetSearchClickListener(frame).mouseClicked(null);
                frame.searchBar.setQuery(new SearchPattern("törvény", false));
                frame.searchBar.runSearch(true);
            });
            String counter = SampleSession.waitFor(() -> frame.searchBar.getCounterText().endsWith(" / 5") ? frame.searchBar.getCounterText() : null);
            int hit = Integer.parseInt(counter.replaceAll(".*: (\\d+) / 5", "$1"));
            SwingUtilities.invokeAndWait(() -> frame.searchBar.clickNext());
            assertEquals(counter.replace(hit + " /", (hit + 1) + " /"), frame.searchBar.getCounterText());
        });
    }

    @Test
    public void paragraphJumpShowsTheParagraphTypedAtTheTop() throws Throwable {
        // the window low enough for the law's 2. § to reach the top
        inALowWindow(() -> {
            // the "Paragrafusra ugrás" menu item, then "2" and Enter in the bar's field
            SwingUtilities.invokeAndWait(() -> new ParagraphJumpListener(frame).actionPerformed(null));
            assertFalse(frame.searchBar.isSearchMode());
            // later: the message of a § not found would hold the test
            SwingUtilities.invokeLater(() -> {
                frame.pageField.setText("2");
                frame.pageField.dispatchEvent(new KeyEvent(frame.pageField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            });
            SampleSession.waitFor(() -> frame.getCurrentPageSet().getPlainText().startsWith("2. §") ? frame : null);
        });
    }

    /** The body run with the window 300 pixels high, then the window's own size again for the tests that follow. */
    private static void inALowWindow(ThrowingRunnable body) throws Throwable {
        final Rectangle bounds = frame.getBounds();
        SwingUtilities.invokeAndWait(() -> frame.getDesktopPane().getDesktopManager().resizeFrame(frame, bounds.x, bounds.y, bounds.width, 300));
        try {
            body.run();
        } finally {
            SwingUtilities.invokeAndWait(() -> frame.getDesktopPane().getDesktopManager().resizeFrame(frame, bounds.x, bounds.y, bounds.width, bounds.height));
        }
    }

    @Test
    public void documentIsCopiedToTheClipboard() throws Exception {
        // as the frame's copy command runs it, here for the whole document (no selected parts)
        ClipboardExporter exporter = new ClipboardExporter(frame.docLoader, null, false);
        exporter.setMaxCount(-1);
        exporter.execute();
        exporter.get();
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied, copied.contains(PARAGRAPH));
    }

    @Test
    public void documentIsExportedToPdfAndHtml() throws Exception {
        File pdf = File.createTempFile("document", ".pdf");
        FileExporter pdfExporter = new FileExporter(frame.docLoader, null, "pdf mentés...");
        pdfExporter.setOutputFile(pdf);
        pdfExporter.execute();
        pdfExporter.get();
        String page = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(page, page.contains(PARAGRAPH));

        File html = File.createTempFile("document", ".html");
        HtmlExporter htmlExporter = new HtmlExporter(frame.docLoader, null, null, "Html mentés...");
        htmlExporter.setOutputFile(html);
        htmlExporter.execute();
        htmlExporter.get();
        String written = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        // the paragraph number "(1)" stands in a span of its own, before the text
        assertTrue(written, written.startsWith("<!DOCTYPE HTML") && written.contains(PARAGRAPH.substring(4)));
    }

    @Test
    public void printOpensThePreviewOfTheDocument() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.onPrint();
            }
        });
        PrintDocumentFrame preview = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof PrintDocumentFrame && window.isVisible()) {
                preview = (PrintDocumentFrame) window;
            }
        }
        assertTrue(preview != null);
        Field bytes = PrintDocumentFrame.class.getDeclaredField("pdfBytes");
        bytes.setAccessible(true);
        // the preview PDF is written in the background
        for (int i = 0; i < 100 && bytes.get(preview) == null; i++) {
            Thread.sleep(100);
        }
        String page = PdfTextExtractor.getTextFromPage(new PdfReader((byte[]) bytes.get(preview)), 1);
        preview.dispose();
        assertTrue(page, page.contains("E törvény hatálya a számítógépen tárolt"));
    }

    @Test
    public void theJumpBackBarOfAnInnerLinkNamesThePlaceLeft() throws Exception {
        for (Object line : frame.pageView.getDocument().getLines()) {
            final DocumentLayout layout = (DocumentLayout) line;
            if (layout.getPlainText().contains("\u00c1ltal\u00e1nos rendelkez\u00e9sek")) {
                // as a double click on the heading in the table of contents jumps to it
                SwingUtilities.invokeAndWait(() -> frame.navigateToPage(layout.getRows()[0]));
            }
        }
        assertTrue(frame.backLinkLabel.getText(), frame.backLinkLabel.getText().contains("Visszaugr\u00e1s: "));
    }

    @Test
    public void theJumpBackBarNamesTheTimeStateLeft() throws Exception {
        final StateComboBox states = frame.getVersionCombo();
        final String shown = String.valueOf(states.getSelectedItem());
        // the time-state box: its comparison entry first, refused while no comparison is loaded
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                states.setSelectedIndex(0);
            }
        });
        // then the law's earlier time state (the box's last entry)
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                states.setSelectedIndex(states.getItemCount() - 1);
            }
        });
        assertTrue(frame.backLinkLabel.isVisible());
        assertEquals("Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: " + shown, frame.getNavigationTooltip(true));
    }

    @Test
    public void theFirstLevelEntriesOfTheContentsTreeAllStandAtItsTop() throws Exception {
        Field panel = DocumentFrame.class.getDeclaredField("leftPanel");
        panel.setAccessible(true);
        final TocPanel toc = (TocPanel) panel.get(frame);
        Field tree = TocPanel.class.getDeclaredField("contentTree");
        tree.setAccessible(true);
        TreeNode root = (TreeNode) ((JTree) tree.get(toc)).getModel().getRoot();
        DocElement preamble = null;
        for (DocElement element : (List<DocElement>) frame.docLoader.getDocument().getPending()) {
            if (element.getText().startsWith("Az Országgyűlés")) {
                preamble = element;
            }
        }
        // the preamble a first-level entry as the title is: a document of two first-level entries
        preamble.setLevel((short) 1);
        try {
            SwingUtilities.invokeAndWait(() -> toc.refreshExpansion());
            assertEquals(2, root.getChildCount());
            assertEquals(preamble, ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject());
        } finally {
            preamble.setLevel((short) 2);
            SwingUtilities.invokeAndWait(() -> toc.refreshExpansion());
        }
    }

    @Test
    public void noteIsSavedAndShownAgainWhenTheDocumentIsReopened() throws Exception {
        final DocumentLayout row = (DocumentLayout) frame.pageView.getDocument().getLines().get(3);
        // the row's key as the note dialog gets it (DocumentPanel.findRowAt): its first text element
        final int key = AppState.firstContentElement(row).getSszCode();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // what the note dialog's save button does for a new note
                frame.docLoader.addNote(row, key, "Saját megjegyzés");
            }
        });
        assertEquals("Saját megjegyzés", ((UserNote) session.getSession().getUserNotes(40101).get(key)).getText());
        assertEquals("Saját megjegyzés", frame.pageView.getDocument().getContext().getExtras().get(key));
        assertTrue(row.hasNote());

        // the window closed (the document record is emptied) and the document opened again
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.doDefaultCloseAction();
            }
        });
        assertTrue(frame.isClosed());
        openLaw();
        DocumentLayout reopened = null;
        for (Object line : frame.pageView.getDocument().getLines()) {
            if (AppState.firstContentElement((DocumentLayout) line).getSszCode() == key) {
                reopened = (DocumentLayout) line;
            }
        }
        // the row carries the note icon again, and the note dialog opened on it reads the text
        assertTrue(reopened != row && reopened.hasNote());
        assertEquals("Saját megjegyzés", frame.docLoader.getExtra(key));
    }

    @Test
    public void aResultRowWrappedOntoANewLineIsShown() throws Exception {
        final jComponents.HitsSearchPanel panel = frame.getResultsPanel();
        try {
            // the bar of search results shown with one row, one line high
            SwingUtilities.invokeAndWait(() -> {
                panel.setVisible(true);
                panel.addRow(new SearchPattern("törvény", false), new java.util.LinkedHashMap());
            });
            SampleSession.waitFor(() -> panel.getHeight() == 28 ? panel : null);
            // then the words of a longer search, more than one line holds
            final jComponents.SearchResultRow last = SampleSession.onEdt(() -> {
                jComponents.SearchResultRow row = null;
                for (String word : "hatály adatbázis kommentár határozat jogszabály dokumentum".split(" ")) {
                    row = panel.addRow(new SearchPattern(word, false), new java.util.LinkedHashMap());
                }
                return row;
            });
            // the bar grows to show the last row too
            SampleSession.waitFor(() -> last.getY() > 0 && panel.getHeight() >= last.getY() + last.getHeight() ? panel : null);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                panel.clear();
                panel.setVisible(false);
            });
        }
    }
}
