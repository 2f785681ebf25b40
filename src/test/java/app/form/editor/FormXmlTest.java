package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.drawing.PrintView;
import app.form.FormSession;
import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.form.ref.XsdDocument;
import app.search2.MainWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * A form with its XSD (as a saved XML form brings it: the schema, its root element, the fields'
 * element names) in its window: the check reports a value the schema refuses, "XML mentése"
 * writes the XML of the filled form, and "XML megtekintése" shows it as HTML through the
 * stylesheet the XML names.
 */
public class FormXmlTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();
    private DocumentSource form;
    private FormNode zip;
    private File folder;

    @Before
    public void openXmlForm() throws Exception {
        folder = Files.createTempDirectory("xmlform").toFile();
        // the namespace names the stylesheet beside it: <namespace without #>.xslt
        final String namespace = folder.toURI() + "minta#";
        Files.write(new File(folder, "minta.xslt").toPath(), ("<xsl:stylesheet version=\"1.0\""
                + " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:n=\"" + namespace + "\">"
                + "<xsl:output method=\"html\" encoding=\"UTF-8\"/>"
                + "<xsl:template match=\"/\"><html><head><title>Minta</title></head><body>"
                + "<table><COLGROUP><col/></COLGROUP><tr><td>Irányítószám: <xsl:value-of select=\"n:Nyomtatvány/n:irsz\"/></td></tr></table>"
                + "</body></html></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
        final String xsd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + namespace + "\""
                + " xmlns=\"" + namespace + "\" elementFormDefault=\"qualified\">"
                + "<xs:element name=\"Nyomtatvány\"><xs:complexType><xs:sequence>"
                + "<xs:element name=\"irsz\"><xs:simpleType><xs:restriction base=\"xs:string\">"
                + "<xs:pattern value=\"[1-9][0-9]{3}\"/></xs:restriction></xs:simpleType></xs:element>"
                + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form = new DocumentSource(null, "", "Minta", "");
                XmlDocument document = form.getEditor().getDocument();
                document.setPrimaryNode(new XsdDocument(xsd, false, null));
                document.parseLines("Nyomtatvány");
                zip = FormSession.field("irsz", 0, "####", "0123");
                List names = new ArrayList();
                names.add(document.getPrimaryNode().findElement("Nyomtatvány::irsz"));
                zip.setAnnotations(names);
                form.getEditor().getCanvas().getHistory().add(zip);
                form.getEditor().update();
                MainWindow.getDesktopPane().add(form);
                form.setVisible(true);
            }
        });
    }

    @Test
    public void wrongValueIsReportedThenTheXmlIsSavedAndShownAsHtml() throws Exception {
        // the message line under the form
        PrintView messages = (PrintView) FormSession.find(form.getEditor(), PrintView.class, null);
        FormSession.click(form.getEditor(), "Ellenőrzés");
        assertTrue(messages.getMessage(), messages.getMessage().contains("'0123'"));

        zip.setInputText("1051");
        final File xml = new File(folder, "minta.xml");
        FormSession.whenFileDialog("XML mentése", xml);
        FormSession.whenDialogPress("Információ", "OK");
        FormSession.click(form.getEditor(), "XML mentése");
        String saved = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("<irsz>1051</irsz>"));
        assertEquals("A nyomtatvány beküldésre alkalmas.", messages.getMessage());

        FormSession.click(form.getEditor(), "XML megtekintése");
        XmlFormFrame shown = null;
        for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
            if (frame instanceof XmlFormFrame) {
                shown = (XmlFormFrame) frame;
            }
        }
        assertNotNull(shown);
        assertTrue(shown.htmlSource, shown.htmlSource.contains("<td>Ir&aacute;ny&iacute;t&oacute;sz&aacute;m: 1051</td>"));
    }
}
