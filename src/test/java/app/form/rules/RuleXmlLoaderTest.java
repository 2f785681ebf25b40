package app.form.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.drawing.MessageBar;
import app.form.FormSession;
import app.form.editor.FormEditorPanel;
import app.form.model.FormNode;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form's rule file: RuleXmlLoader.loadRulesFromStream ties the INPUT elements to the form's
 * fields, and FieldMap.fill reports each wrong or missing value under its input.
 */
public class RuleXmlLoaderTest {

    @BeforeClass
    public static void startSession() throws Exception {
        FormSession.start();
    }

    private static final String RULES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<FORM_RULES>\n"
            + "  <PAGE number=\"0\">\n"
            + "    <INPUT name=\"nem\" descr=\"Neme\">\n"
            + "      <TYPE descr=\"nem kódja\"><VALUES><ENUMERATION value=\"F\"/><ENUMERATION value=\"N\"/></VALUES></TYPE>\n"
            + "    </INPUT>\n"
            + "    <INPUT name=\"irsz\" descr=\"Irányítószám\" mandatory=\"true\">\n"
            + "      <TYPE descr=\"irányítószám\"><PATTERN value=\"[1-9][0-9]{3}\"/></TYPE>\n"
            + "    </INPUT>\n"
            + "  </PAGE>\n"
            + "</FORM_RULES>\n";

    private static FieldMap load(String rules, FormEditorPanel editor) throws Exception {
        return RuleXmlLoader.loadRulesFromStream(new ByteArrayInputStream(rules.getBytes("UTF-8")),
                editor.getCanvas().getNodes(), editor.getNavigator());
    }

    private static String messageFor(Map errors, FormNode node) {
        for (Object key : errors.keySet()) {
            if (((InputElement) key).getFormField() == node) {
                return (String) errors.get(key);
            }
        }
        return null;
    }

    @Test
    public void emptyMandatoryInputIsReportedAndEmptyOptionalOnePasses() throws Exception {
        FormEditorPanel editor = FormSession.editor(true);
        FormNode gender = FormSession.field("nem", 0, "#", " ");
        FormNode zip = FormSession.field("irsz", 0, "####", "    ");
        editor.getCanvas().getNodes().add(gender);
        editor.getCanvas().getNodes().add(zip);

        Map errors = new HashMap();
        load(RULES, editor).fill(errors, FillMode.EXPORT);

        assertNull(messageFor(errors, gender));
        assertTrue(messageFor(errors, zip).endsWith("Irányítószám kitöltése kötelező!"));
    }

    @Test
    public void valueBreakingThePatternIsReported() throws Exception {
        FormEditorPanel editor = FormSession.editor(true);
        FormNode zip = FormSession.field("irsz", 0, "####", "0123");
        editor.getCanvas().getNodes().add(FormSession.field("nem", 0, "#", "F"));
        editor.getCanvas().getNodes().add(zip);

        Map errors = new HashMap();
        load(RULES, editor).fill(errors, FillMode.EXPORT);

        assertEquals(1, errors.size());
        assertEquals("A megadott érték nem felel meg a(z) irányítószám típusnak.", messageFor(errors, zip));
    }

    @Test
    public void ruleFileNamingAnUnknownTypeIsRejected() throws Exception {
        FormEditorPanel editor = FormSession.editor(true);
        editor.getCanvas().getNodes().add(FormSession.field("nem", 0, "#", "F"));
        String rules = "<FORM_RULES><PAGE number=\"0\"><INPUT name=\"nem\" descr=\"Neme\" type=\"nincsilyen\"/>"
                + "</PAGE></FORM_RULES>";

        assertNull(load(rules, editor));
        assertTrue(!editor.getNavigator().hasForm());
    }

    @Test
    public void checkButtonOfTheFormWindowShowsTheWrongValue() throws Exception {
        FormEditorPanel editor = FormSession.editor(false);
        editor.getCanvas().getNodes().add(FormSession.field("nem", 0, "#", "X"));
        editor.getCanvas().getNodes().add(FormSession.field("irsz", 0, "####", "1051"));
        load(RULES, editor);
        // as in its window, the form is shown
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setContentPane(editor);
        frame.setSize(900, 700);
        frame.setVisible(true);
        editor.getCanvas().setSize(800, 600);

        FormSession.click(editor, "Ellenőrzés");

        String message = ((MessageBar) FormSession.find(editor, MessageBar.class, null)).getMessage();
        assertTrue(message, message.contains("A megadott érték nem felel meg a(z) nem kódja típusnak."));
        frame.dispose();
    }
}
