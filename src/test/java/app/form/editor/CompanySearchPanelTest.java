package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.ConfigLoader;
import app.drawing.MessageBar;
import app.form.FormSession;
import app.form.model.FormNode;
import app.form.ref.XmlBuilder;
import app.search2.MainWindow;
import app.search2.SampleSession;
import enter.AppStart;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The company search beside a form being filled: the name typed into it goes through the
 * session's document store to the document server's company register (the stand-in
 * stubs/server/DocumentServerStub.java on a loopback port), and the company found is shown. On a
 * company form its data fills the form's company data group, as the program's config names it,
 * and the form so filled passes its check.
 */
public class CompanySearchPanelTest {

    @BeforeClass
    public static void goOnline() throws Exception {
        FormSession.online();
    }

    @Test
    public void companyTypedIntoTheSearchIsFoundInTheRegister() throws Exception {
        FormEditorPanel editor = FormSession.editor(false);
        CompanySearchPanel search = (CompanySearchPanel) FormSession.find(editor, CompanySearchPanel.class, null);
        assertNotNull(search);

        search(search, "Minta Informatikai");

        String shown = search.resultPane.getText() + search.messagePane.getText();
        assertTrue(shown, shown.contains("Minta Informatikai"));
        assertTrue(shown, shown.contains("12345678-2-41"));
    }

    @Test(timeout = 120000)
    public void theFoundCompanyFillsTheCompanyDataGroupOfTheServersCompanyForm() throws Exception {
        SampleSession.startOnline();
        // the settings of the program's config, as the start applies them
        ConfigLoader.applyConfig();
        SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
        // the server's sample company form, as its search hit opens it
        SwingUtilities.invokeAndWait(() -> AppStart.getSession().openDocumentById(700102));
        final FormFrame form = SampleSession.waitForFrame(FormFrame.class);
        assertTrue(form.getTitle(), form.getTitle().contains("Minta cégnyomtatvány"));
        FormNode group = null;
        for (Object node : form.getEditor().getCanvas().getNodes()) {
            if (((FormNode) node).getNodeType() == 50) {
                group = (FormNode) node;
            }
        }
        // its Cégjegyzékszám field selected, the company found is filled into its group
        final FormNode registry = (FormNode) group.getChildren().get(0);
        SwingUtilities.invokeAndWait(() -> form.getEditor().getCanvas().selectItem(registry, false));
        final CompanySearchPanel search = (CompanySearchPanel) FormSession.find(form.getEditor(), CompanySearchPanel.class, null);
        search(search, "Minta");
        assertTrue(search.resultPane.getText(), search.resultPane.getText().contains("http://fill/city"));
        SwingUtilities.invokeAndWait(() -> search.handleAction("fill", "fillAll"));

        assertEquals("0109123456", registry.getValue());
        assertEquals("Minta Informatikai Korlátolt Felelősségű Társaság", ((FormNode) group.getChildren().get(1)).getValue());
        assertEquals("1011", ((FormNode) group.getChildren().get(2)).getValue());
        assertEquals("Budapest", ((FormNode) group.getChildren().get(3)).getValue());

        // Cég neve emptied with Backspace in the form, its Teljes név arrow fills it again
        final FormNode name = (FormNode) group.getChildren().get(1);
        final app.drawing.FormEditorPanel canvas = form.getEditor().getCanvas();
        SwingUtilities.invokeAndWait(() -> {
            canvas.selectItem(name, false);
            for (int i = name.getValue().length(); i > 0; i--) {
                canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals("", name.getValue());
        SwingUtilities.invokeAndWait(() -> search.handleAction("fill", "fullName"));
        assertEquals("Minta Informatikai Korlátolt Felelősségű Társaság", name.getValue());

        // checked, the filled form is fit to send, and its XML holds the form kind its root lines set
        MessageBar messages = (MessageBar) FormSession.find(form.getEditor(), MessageBar.class, null);
        FormSession.click(form.getEditor(), "Ellenőrzés");
        assertEquals("A nyomtatvány beküldésre alkalmas.", messages.getMessage());
        String xml = new XmlBuilder(form.getEditor().getDocument()).getOutputXml();
        assertTrue(xml, xml.contains("<VáltozásbejegyzésiKérelem Cégforma=\"09\">"));
    }

    /** The text typed into the search field and Keresés pressed. */
    private static void search(CompanySearchPanel search, String text) {
        ((JTextField) FormSession.find(search, JTextField.class, null)).setText(text);
        ((JButton) FormSession.find(search, JButton.class, "<html><b>Keresés</b></html>")).doClick();
    }
}
