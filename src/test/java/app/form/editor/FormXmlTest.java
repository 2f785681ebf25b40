package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.drawing.MessageBar;
import app.form.FormSession;
import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.form.model.PathUtils;
import app.form.ref.XsdDocument;
import app.form.selector.FieldMap;
import app.search2.MainWindow;
import app.search2.SampleSession;
import enter.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * A form with its XSD (as a saved XML form brings it: the schema, its root element, the fields'
 * element names) in its window: the check reports a value the schema refuses, "XML mentése"
 * writes the XML of the filled form, and "XML megtekintése" shows it as HTML through the
 * stylesheet the XML names. The document server's sample form (the stand-in's, written by
 * stubs/datagen/FormSampleGenerator.java) opens online as its search hit opens it, through the
 * program's background form worker: its check flags what its XSD refuses, its company group is
 * the one the partner register fills, and its XML is shown through the stylesheet its namespace
 * names on the server.
 */
public class FormXmlTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();
    private FormFrame form;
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
                form = new FormFrame(null, "", "Minta", "");
                XmlDocument document = form.getEditor().getDocument();
                document.setPrimaryNode(new XsdDocument(xsd, false, null));
                document.parseLines("Nyomtatvány");
                zip = FormSession.field("irsz", 0, "####", "0123");
                List names = new ArrayList();
                names.add(document.getPrimaryNode().findElement("Nyomtatvány::irsz"));
                zip.setAnnotations(names);
                form.getEditor().getCanvas().getNodes().add(zip);
                form.getEditor().update();
                MainWindow.getDesktopPane().add(form);
                form.setVisible(true);
            }
        });
    }

    /** The XmlFormFrame the last "XML megtekintése" opened. */
    private static XmlFormFrame shownXml() {
        XmlFormFrame shown = null;
        for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
            if (frame instanceof XmlFormFrame) {
                shown = (XmlFormFrame) frame;
            }
        }
        return shown;
    }

    @Test(timeout = 120000)
    public void theServersSampleFormOpensFromItsHitIsCheckedTakesPartnerDataAndShowsItsXml() throws Exception {
        SampleSession.startOnline();
        // shown, as after the login: the form lays its fields out when it is drawn
        SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
        // as a hit of the search "formanyomtatvány" opens it: the background form worker puts the form on the desktop
        SwingUtilities.invokeAndWait(() -> AppStart.getSession().openDocumentById(700100));
        final FormFrame server = SampleSession.waitForFrame(FormFrame.class);
        assertTrue(server.getTitle(), server.getTitle().contains("Minta formanyomtatvány"));
        Vector nodes = server.getEditor().getCanvas().getNodes();
        FormNode zip = null;
        FormNode company = null;
        for (Object node : nodes) {
            if ("Irányítószám".equals(((FormNode) node).getName())) {
                zip = (FormNode) node;
            } else if (((FormNode) node).getNodeType() == 50) {
                company = (FormNode) node;
            }
        }
        assertTrue(PathUtils.applyInput(zip, "0123") == 0);
        MessageBar messages = (MessageBar) FormSession.find(server.getEditor(), MessageBar.class, null);
        FormSession.click(server.getEditor(), "Ellenőrzés");
        assertTrue(messages.getMessage(), messages.getMessage().contains("'0123'"));

        // The company group on the page is the partner rule's: its name and tax number take the partner's data.
        final FormNode name = (FormNode) company.getChildren().get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                server.getEditor().getCanvas().selectItem(name, false);
            }
        });
        FieldMap partner = server.getEditor().getCanvas().getPartnerSelector().getSelected();
        assertNotNull(partner);
        assertEquals(0, PathUtils.applyInput(partner.get("fullname"), "Minta Informatikai Kft."));
        assertEquals(0, PathUtils.applyInput(partner.get("vatNumber"), "12345678-2-41"));
        assertEquals(0, PathUtils.applyInput(zip, "1051"));
        FormSession.click(server.getEditor(), "Ellenőrzés");
        assertEquals("A nyomtatvány beküldésre alkalmas.", messages.getMessage());

        FormSession.click(server.getEditor(), "XML megtekintése");
        assertTrue(shownXml().htmlSource, shownXml().htmlSource.contains("Minta Informatikai Kft."));
    }

    @Test
    public void wrongValueIsReportedThenTheXmlIsSavedAndShownAsHtml() throws Exception {
        // the message line under the form
        MessageBar messages = (MessageBar) FormSession.find(form.getEditor(), MessageBar.class, null);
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
        XmlFormFrame shown = shownXml();
        assertNotNull(shown);
        assertTrue(shown.htmlSource, shown.htmlSource.contains("<td>Ir&aacute;ny&iacute;t&oacute;sz&aacute;m: 1051</td>"));
    }
}
