package app.form.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.editor.DocumentSource;
import app.form.model.FormNode;
import app.search2.MainWindow;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The form menu of the main window: a new form is made through its dialog, drawn and
 * saved from its window, then opened for filling from the menu, filled by typing and saved, and
 * opened again with the typed value.
 */
public class FormTemplateMenuTest {

    private JFrame frame;
    private JDesktopPane desktop;

    @Before
    public void showMainWindow() throws Exception {
        frame = FormSession.mainWindow();
        desktop = ((MainWindow) frame).getDesktopPane();
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    private void clickMenu(String text) throws Exception {
        JMenu menu = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
        assertEquals("Formanyomtatvány", menu.getText());
        for (int i = 0; i < menu.getItemCount(); i++) {
            final JMenuItem item = menu.getItem(i);
            if (item.getText().equals(text)) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        item.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void chooseFile(String title, final File file) {
        FormSession.whenDialog(title, new FormSession.Answer() {
            public void answer(Dialog dialog) {
                JFileChooser chooser = (JFileChooser) FormSession.find(dialog, JFileChooser.class, null);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    private static void pressOk(String title, final String button) {
        FormSession.whenDialog(title, new FormSession.Answer() {
            public void answer(Dialog dialog) {
                ((JButton) FormSession.find(dialog, JButton.class, button)).doClick();
            }
        });
    }

    private DocumentSource lastForm() {
        // a window shown on the desktop becomes its selected one
        return (DocumentSource) desktop.getSelectedFrame();
    }

    private static void clickButton(DocumentSource form, String text) throws Exception {
        final JButton button = (JButton) FormSession.find(form.getEditor(), JButton.class, text);
        assertNotNull(text, button);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    @Test
    public void newFormIsSavedThenFilledFromTheMenuAndLoadsBackWithItsValue() throws Exception {
        File folder = Files.createTempDirectory("forms").toFile();
        File template = new File(folder, "minta.kfn");

        // New form through the menu's dialog; a field is put on its page and the form is saved.
        pressOk("Új formanyomtatvány", "Rendben");
        clickMenu("Új formanyomtatvány");
        DocumentSource design = lastForm();
        assertTrue(design.getEditor().isDesignMode());
        FormNode field = new FormNode();
        field.setLabel("irsz");
        field.setNodeType((byte) 7);
        field.setPageNumber((short) 0);
        field.setPattern("####");
        field.setInputText("    ");
        design.getEditor().getCanvas().getHistory().add(field);
        chooseFile("Formanyomtatvány mentése", template);
        pressOk("Információ", "OK");
        clickButton(design, "Mentés");
        assertTrue(template.isFile());

        // Filling: the menu opens the saved form, the field takes typed digits, the form is saved.
        chooseFile("Betöltendő formanyomtatvány", template);
        clickMenu("Formanyomtatvány kitöltés");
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
        pressOk("Információ", "OK");
        clickButton(form, "Mentés");
        assertTrue(!form.getEditor().isModified());

        // Loaded again from the menu, the window shows the typed value.
        chooseFile("Betöltendő formanyomtatvány", template);
        clickMenu("Formanyomtatvány kitöltés");
        FormNode back = (FormNode) lastForm().getEditor().getCanvas().getHistory().get(0);
        assertEquals("irsz", back.getName());
        assertEquals("1051", back.getValue());
    }
}
