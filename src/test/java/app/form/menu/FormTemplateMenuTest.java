package app.form.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.editor.DocumentSource;
import app.form.model.FormNode;
import app.search2.SampleSession;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The form menu of the main window: a new form is made through its dialog, drawn and
 * saved from its window, then opened for filling from the menu, filled by typing and saved, and
 * opened again with the typed value.
 */
public class FormTemplateMenuTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();
    private JDesktopPane desktop;

    @Before
    public void showMainWindow() throws Exception {
        desktop = main.window.getDesktopPane();
    }

    private DocumentSource lastForm() {
        // a window shown on the desktop becomes its selected one
        return (DocumentSource) desktop.getSelectedFrame();
    }

    @Test
    public void newFormIsSavedThenFilledFromTheMenuAndLoadsBackWithItsValue() throws Exception {
        File folder = Files.createTempDirectory("forms").toFile();
        File template = new File(folder, "minta.kfn");

        // New form through the menu's dialog; a field is put on its page and the form is saved.
        FormSession.whenDialogPress("Új formanyomtatvány", "Rendben");
        SampleSession.clickMenu("Formanyomtatvány", "Új formanyomtatvány");
        DocumentSource design = lastForm();
        assertTrue(design.getEditor().isDesignMode());
        design.getEditor().getCanvas().getHistory().add(FormSession.field("irsz", 0, "####", "    "));
        FormSession.whenFileDialog("Formanyomtatvány mentése", template);
        FormSession.whenDialogPress("Információ", "OK");
        FormSession.click(design.getEditor(), "Mentés");
        assertTrue(template.isFile());

        // Filling: the menu opens the saved form, the field takes typed digits, the form is saved.
        FormSession.whenFileDialog("Betöltendő formanyomtatvány", template);
        SampleSession.clickMenu("Formanyomtatvány", "Formanyomtatvány kitöltés");
        final DocumentSource form = lastForm();
        assertTrue(!form.getEditor().isDesignMode());
        Vector fields = form.getEditor().getCanvas().getHistory();
        assertEquals(1, fields.size());
        final FormNode zip = (FormNode) fields.get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form.getEditor().getCanvas().selectItem(zip, false);
                for (char c : "1051".toCharArray()) {
                    form.getEditor().getCanvas().dispatchEvent(new KeyEvent(form.getEditor().getCanvas(),
                            KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                }
            }
        });
        assertEquals("1051", zip.getValue());
        assertTrue(form.getEditor().isModified());
        // Saving a form opened from a file writes that file.
        FormSession.whenDialogPress("Információ", "OK");
        FormSession.click(form.getEditor(), "Mentés");
        assertTrue(!form.getEditor().isModified());

        // Loaded again from the menu, the window shows the typed value.
        FormSession.whenFileDialog("Betöltendő formanyomtatvány", template);
        SampleSession.clickMenu("Formanyomtatvány", "Formanyomtatvány kitöltés");
        FormNode back = (FormNode) lastForm().getEditor().getCanvas().getHistory().get(0);
        assertEquals("irsz", back.getName());
        assertEquals("1051", back.getValue());
    }
}
