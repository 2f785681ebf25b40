package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.search2.SampleSession.onEdt;

import app.export.DocumentExporter;
import app.form.FormSession;
import app.license.AppState;
import app.login.BasicSession;
import app.ui.FontLoadState;
import app.ui2.DocumentFrame;
import enter.AppStart;
import proxy.AuthResult;
import proxy.LoginService;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Print and export of the law, online against the server stand-in: the print window's Nyomtatás
 * with "PDF készítés" writes the pages, a page range the document does not have gets the
 * program's message, and saving follows the server's answer on export.
 */
public class PrintDocumentFrameTest {

    private static final String PARAGRAPH = "E törvény hatálya a számítógépen tárolt";

    private static BasicSession session;
    private DocumentFrame frame;

    @BeforeClass
    public static void startOnline() throws Exception {
        session = SampleSession.startOnline();
        // the offline question of the first start answered, the fonts the PDF export waits for
        session.getSession().setOfflineCacheSettings(session.getSession().getOfflineCacheSettings());
        FontLoadState.startFontLoading();
        // shown as the start shows it: the document is laid out for the window's width
        SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
    }

    @Before
    public void openLaw() throws Exception {
        frame = onEdt(() -> AppStart.getSession().openDocumentById(40101));
        assertNotNull(frame);
        for (int i = 0; i < 200 && !(SampleSession.isShown(frame, 40101) && DocumentExporter.canExport(frame.getDocLoader())); i++) {
            Thread.sleep(100);
        }
        assertTrue(SampleSession.isShown(frame, 40101));
    }

    @After
    public void closeLaw() throws Exception {
        SampleSession.closeDocuments();
    }

    /** The print window the document window's print opens, once its preview is made. */
    private PrintDocumentFrame openPrintWindow() throws Exception {
        // later: a modal message it might show does not hold the test
        SwingUtilities.invokeLater(() -> frame.onPrint());
        final PrintDocumentFrame print = SampleSession.waitForDialog(PrintDocumentFrame.class);
        SampleSession.waitFor(() -> print.pdfFile);
        // the printers of the machine, if any, stand before "PDF készítés"
        SwingUtilities.invokeAndWait(() -> print.printerCombo.setSelectedItem(PrintDocumentFrame.pdfItem));
        return print;
    }

    /** Reads the message of the next "Információ" dialog and closes it; call before the action. */
    private static Object[] whenMessage() {
        final Object[] message = new Object[1];
        FormSession.whenDialog("Információ", (Dialog dialog) -> {
            message[0] = ((JOptionPane) ((JDialog) dialog).getContentPane().getComponent(0)).getMessage();
            ((JButton) FormSession.find(dialog, JButton.class, "OK")).doClick();
        });
        return message;
    }

    @Test
    public void nyomtatasToPdfKeszitesWritesTheLawsPages() throws Exception {
        PrintDocumentFrame print = openPrintWindow();
        File pdf = new File(Files.createTempDirectory("print").toFile(), "torveny.pdf");
        FormSession.whenDialogPress("Megerősítés", UIManager.getString("OptionPane.yesButtonText"));
        FormSession.whenFileDialog("Dokumentum mentése", pdf);
        FormSession.click(print, "Nyomtatás");

        assertTrue(pdf.isFile());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(page, page.contains(PARAGRAPH));
        assertFalse(print.isDisplayable());
    }

    @Test
    public void aParagraphRangePrintsItsParagraphsOnly() throws Exception {
        final PrintDocumentFrame print = openPrintWindow();
        FormSession.click(print, "§ -> §:");
        // as Enter in the field does: the preview is made again for the range, and printed once made
        final Object wholeLaw = print.pdfFile;
        SwingUtilities.invokeAndWait(() -> {
            print.paragraphField.setText("2");
            print.onParagraphsChanged();
        });
        SampleSession.waitFor(() -> print.pdfFile != wholeLaw ? print.pdfFile : null);
        final File pdf = new File(Files.createTempDirectory("print").toFile(), "paragrafus.pdf");
        FormSession.whenDialogPress("Megerősítés", UIManager.getString("OptionPane.yesButtonText"));
        FormSession.whenFileDialog("Dokumentum mentése", pdf);
        // later: the message of a § not found would hold the test
        SwingUtilities.invokeLater(() -> ((JButton) FormSession.find(print, JButton.class, "Nyomtatás")).doClick());
        SampleSession.waitFor(() -> print.isDisplayable() ? null : pdf);

        String page = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(page, page.contains("2. § Az adatbázisban") && !page.contains(PARAGRAPH));
    }

    @Test
    public void aRangeBeyondTheLastPageGetsTheProgramsMessage() throws Exception {
        final PrintDocumentFrame print = openPrintWindow();
        FormSession.click(print, "Oldalak:");
        SwingUtilities.invokeAndWait(() -> print.pageNumbersField.setText("7-9"));
        Object[] message = whenMessage();
        FormSession.click(print, "Nyomtatás");

        assertEquals("A megadott nyomtatási tartomány hibás, nem található nyomtatásra váró oldal!", message[0]);
    }

    @Test
    public void savingFollowsTheServersAnswerOnExport() throws Exception {
        File folder = Files.createTempDirectory("save").toFile();
        String token = AppState.getVersionText();
        // the server's answer, kept for the offline sign-in: export is disabled for the account
        assertEquals(AuthResult.authresultOkOffline, new LoginService().parseOfflineResponse(
                "Result=050\r\nFullName=demo\r\nUpdateFiles=" + token + "\r\nLog=true\r\n"));
        FormSession.whenFileDialog("Dokumentum mentése", new File(folder, "refused.doc"));
        Object[] message = whenMessage();
        SwingUtilities.invokeAndWait(() -> frame.saveDocument());
        assertEquals("A dokumentum mentése nem engedélyezett!", message[0]);
        assertFalse(new File(folder, "refused.doc").exists());

        // signed in again, the stand-in answers that export is allowed
        AppState.setVersionText(null);
        assertEquals(AuthResult.authresultOk, new LoginService().login(AppState.getServerSettings().getPlan(),
                AppState.getServerSettings().getPlanDetail(), null));
        final File saved = new File(folder, "saved.doc");
        FormSession.whenFileDialog("Dokumentum mentése", saved);
        SwingUtilities.invokeLater(() -> frame.saveDocument());
        SampleSession.waitFor(() -> saved.length() > 0 ? saved : null);
        String written = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(written, written.contains(PARAGRAPH.substring(2)));
    }
}
