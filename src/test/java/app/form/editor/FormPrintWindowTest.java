package app.form.editor;

import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.model.FormNode;
import app.search2.PrintDocumentFrame;
import app.search2.SampleSession;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

import utils.form.io.PdfExporter;

/**
 * The form window's Nyomtatás opens the print window of the form, and its Nyomtatás with "PDF
 * készítés" writes a PDF that holds the values of the form's fields.
 */
public class FormPrintWindowTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();

    /** The ink on the first page of the PDF, drawn as the print window's preview draws it. */
    private static int inkOf(byte[] pdf) throws Exception {
        PDFPage page = new PDFFile(ByteBuffer.wrap(pdf)).getPage(1, true);
        Image image = page.getImage(595, 842, null, null, true, true);
        BufferedImage drawn = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        drawn.getGraphics().drawImage(image, 0, 0, null);
        return FormSession.inkOf(drawn);
    }

    @Test
    public void filledFormIsPrintedToAPdfWithItsValues() throws Exception {
        // a form with one field, made through the menu's dialog, the field filled in
        FormSession.whenDialogPress("Új formanyomtatvány", "Rendben");
        SampleSession.clickMenu("Formanyomtatvány", "Új formanyomtatvány");
        final FormFrame form = (FormFrame) main.window.getDesktopPane().getSelectedFrame();
        final FormNode zip = FormSession.at(FormSession.field("irsz", 0, "####", "1051"), 200, 200, 800, 300);
        form.getEditor().getCanvas().getNodes().add(zip);
        SwingUtilities.invokeAndWait(() -> form.getEditor().update());

        // pressed later: a modal dialog it might open does not hold the test
        final AbstractButton printButton = (AbstractButton) FormSession.find(form.getEditor(), AbstractButton.class, "Nyomtatás");
        SwingUtilities.invokeLater(() -> printButton.doClick());
        PrintDocumentFrame print = SampleSession.waitForDialog(PrintDocumentFrame.class);
        // the printers of the machine, if any, stand before "PDF készítés" in the first list
        final JComboBox printers = (JComboBox) FormSession.find(print, JComboBox.class, null);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < printers.getItemCount(); i++) {
                if ("PDF készítés".equals(String.valueOf(printers.getItemAt(i)))) {
                    printers.setSelectedIndex(i);
                }
            }
        });
        File pdf = new File(Files.createTempDirectory("form").toFile(), "nyomtatvany.pdf");
        FormSession.whenDialogPress("Nyomtatás", UIManager.getString("OptionPane.yesButtonText"));
        FormSession.whenFileDialog("Dokumentum mentése", pdf);
        FormSession.click(print, "Nyomtatás");
        assertTrue(pdf.isFile());

        // the same page without the value, written by the exporter the print window uses
        zip.setInputText("    ");
        final File empty = new File(pdf.getParentFile(), "ures.pdf");
        SwingUtilities.invokeAndWait(() -> new PdfExporter(form.getEditor().getCanvas().getNodes(),
                form.getEditor().getDocument(), empty, 36, 36, 36, 36));
        int filled = inkOf(Files.readAllBytes(pdf.toPath()));
        int blank = inkOf(Files.readAllBytes(empty.toPath()));
        assertTrue(filled + " / " + blank, blank > 0 && filled > blank);
    }
}
