package app.form.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The company search beside a form being filled: the name typed into it goes through the
 * session's document store to the document server's company register (the stand-in
 * stubs/server/DocumentServerStub.java on a loopback port), and the company found is shown.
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

        ((JTextField) FormSession.find(search, JTextField.class, null)).setText("Minta Informatikai");
        ((JButton) FormSession.find(search, JButton.class, "<html><b>Keresés</b></html>")).doClick();

        String shown = search.resultPane.getText() + search.messagePane.getText();
        assertTrue(shown, shown.contains("Minta Informatikai"));
        assertTrue(shown, shown.contains("12345678-2-41"));
    }
}
