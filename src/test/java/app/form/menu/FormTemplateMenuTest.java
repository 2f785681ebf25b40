package app.form.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.editor.FormFrame;
import app.form.model.FormNode;
import app.search2.SampleSession;
import app.search2.SavedFormsFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The form menu of the main window: a new form is made through its dialog, drawn with the design
 * tools (a line, a pattern field through its properties dialog, a second page with another field)
 * and saved from its window, then opened for filling from the menu, filled by typing and saved, and
 * opened again with the typed value. A form saved in the designer opens for filling from the
 * saved-forms list, and a character typed into its field is on the screen at once.
 */
public class FormTemplateMenuTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();
    private JDesktopPane desktop;

    @Before
    public void showMainWindow() throws Exception {
        desktop = main.window.getDesktopPane();
    }

    private FormFrame lastForm() {
        // a window shown on the desktop becomes its selected one
        return (FormFrame) desktop.getSelectedFrame();
    }

    /** The texts fields of root in their order. */
    private static void textFields(Container root, Vector fields) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextField) {
                fields.add(c);
            } else if (c instanceof Container) {
                textFields((Container) c, fields);
            }
        }
    }

    /**
     * Chooses the tool and drags it over the page; a field's properties dialog gets its name and
     * pattern.
     */
    private static void draw(FormFrame design, String tool, final int x1, final int y1, final int x2, final int y2,
            final String name, final String pattern) throws Exception {
        FormSession.click(design.getEditor(), tool);
        if (name != null) {
            FormSession.whenDialog("Mező jellemzők", new FormSession.Answer() {
                public void answer(Dialog dialog) {
                    Vector fields = new Vector();
                    textFields(dialog, fields);
                    ((JTextField) fields.get(0)).setText(name);
                    ((JTextField) fields.get(2)).setText(pattern);
                    ((JButton) FormSession.find(dialog, JButton.class, "Rendben")).doClick();
                }
            });
        }
        final Component canvas = design.getEditor().getCanvas();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** A form with one field saved by the designer under a name (the saved-forms list names it). */
    public static String savedForm() throws Exception {
        final String path = new File(Files.createTempDirectory("forms").toFile(), "minta.kfn").getPath();
        final app.form.editor.FormEditorPanel design = FormSession.editor(true);
        FormNode field = FormSession.at(FormSession.field("varos", 0, "CCCCCCCCCC", "          "), 200, 200, 1000, 300);
        design.getCanvas().getNodes().add(field);
        FormSession.whenDialogPress("Információ", "OK");
        SwingUtilities.invokeAndWait(() -> design.getCanvas().saveAs(path));
        return path;
    }

    @Test(timeout = 60000)
    public void savedFormOpensForFillingFromTheSavedFormsList() throws Exception {
        String path = savedForm();
        SampleSession.clickMenu("Dokumentumok", "Mentett iratminták");
        SavedFormsFrame list = SampleSession.waitForFrame(SavedFormsFrame.class);
        SampleSession.waitForPage(list, "openform/" + path);
        SampleSession.clickLink(list, "http://openform/" + path);
        FormFrame form = SampleSession.waitForFrame(FormFrame.class);
        assertFalse(form.getEditor().isDesignMode());
        assertEquals("varos", ((FormNode) form.getEditor().getCanvas().getNodes().get(0)).getName());
    }

    @Test(timeout = 60000)
    public void typedCharacterIsOnTheScreenBeforeTheEventThreadIsFree() throws Exception {
        final String path = savedForm();
        SwingUtilities.invokeAndWait(() -> main.window.openForm(path));
        final FormFrame form = lastForm();
        final Component canvas = form.getEditor().getCanvas();
        SwingUtilities.invokeAndWait(() -> form.getEditor().getCanvas().selectItem(
                (FormNode) form.getEditor().getCanvas().getNodes().get(0), false));
        Thread.sleep(500);
        // the key, and the look at the screen, in one turn of the event thread: a repaint queued
        // for later is not on the screen yet
        boolean shown = SampleSession.onEdt(() -> {
            Rectangle page = new Rectangle(canvas.getLocationOnScreen(), new java.awt.Dimension(400, 200));
            BufferedImage before = new Robot().createScreenCapture(page);
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'B'));
            Toolkit.getDefaultToolkit().sync();
            BufferedImage after = new Robot().createScreenCapture(page);
            return !Arrays.equals(before.getRGB(0, 0, 400, 200, null, 0, 400), after.getRGB(0, 0, 400, 200, null, 0, 400));
        });
        assertTrue(shown);
    }

    @Test(timeout = 120000)
    public void newFormIsDesignedSavedThenFilledFromTheMenuAndLoadsBackWithItsValue() throws Exception {
        File folder = Files.createTempDirectory("forms").toFile();
        File template = new File(folder, "minta.kfn");

        // New form through the menu's dialog: a line and a pattern field on its page, a second
        // page with another field; the form is saved.
        FormSession.whenDialogPress("Új formanyomtatvány", "Rendben");
        SampleSession.clickMenu("Formanyomtatvány", "Új formanyomtatvány");
        FormFrame design = lastForm();
        assertTrue(design.getEditor().isDesignMode());
        draw(design, "Vonal", 30, 30, 300, 30, null, null);
        draw(design, "Beviteli mező", 30, 80, 150, 100, "irsz", "####");
        FormSession.click(design.getEditor(), "Új oldal");
        draw(design, "Beviteli mező", 30, 80, 150, 100, "kod", "##-##");
        assertEquals(2, design.getEditor().getPageCount());
        assertEquals(3, design.getEditor().getCanvas().getNodes().size());
        FormSession.whenFileDialog("Formanyomtatvány mentése", template);
        FormSession.whenDialogPress("Információ", "OK");
        FormSession.click(design.getEditor(), "Mentés");
        assertTrue(template.isFile());

        // Filling: the menu opens the saved form, the field takes typed digits, the form is saved.
        FormSession.whenFileDialog("Betöltendő formanyomtatvány", template);
        SampleSession.clickMenu("Formanyomtatvány", "Formanyomtatvány kitöltés");
        final FormFrame form = lastForm();
        assertTrue(!form.getEditor().isDesignMode());
        Vector fields = form.getEditor().getCanvas().getNodes();
        assertEquals(3, fields.size());
        assertEquals(2, form.getEditor().getPageCount());
        final FormNode zip = (FormNode) fields.get(1);
        assertEquals("irsz", zip.getName());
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
        FormNode back = (FormNode) lastForm().getEditor().getCanvas().getNodes().get(1);
        assertEquals("irsz", back.getName());
        assertEquals("1051", back.getValue());
    }
}
