package app.form.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.menu.FormTemplateMenuTest;
import app.search2.SampleSession;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

/**
 * Esc in a changed form window asks to save it, as the title bar's close does; Mégse keeps the
 * window with its drawing. A form opened for filling, only clicked into and stepped through with
 * the arrow keys, has not changed: Esc closes it without asking.
 */
public class FormEscapeTest {

    @Rule
    public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();

    @Test(timeout = 60000)
    public void escapeInAChangedDesignerAsksAndCancelKeepsTheWindow() throws Exception {
        FormSession.whenDialogPress("Új formanyomtatvány", "Rendben");
        SampleSession.clickMenu("Formanyomtatvány", "Új formanyomtatvány");
        final FormFrame design = (FormFrame) main.window.getDesktopPane().getSelectedFrame();
        FormSession.click(design.getEditor(), "Téglalap");
        final Component canvas = design.getEditor().getCanvas();
        FormSession.whenDialogPress("Megerősítés", UIManager.getString("OptionPane.cancelButtonText"));
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, 30, 30, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, 200, 100, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, 200, 100, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, t, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
        assertTrue(design.getEditor().isModified());
        assertFalse(design.isClosed());
    }

    @Test(timeout = 60000)
    public void escapeAfterAClickAndArrowKeysInAFilledFormClosesWithoutAsking() throws Exception {
        final String path = FormTemplateMenuTest.savedForm();
        SwingUtilities.invokeAndWait(() -> main.window.openForm(path));
        final FormFrame form = (FormFrame) main.window.getDesktopPane().getSelectedFrame();
        final app.drawing.FormEditorPanel canvas = form.getEditor().getCanvas();
        // its field (20 mm, 20 mm to 100 mm, 30 mm) clicked at 40 mm, 25 mm
        FormSession.mouse(canvas, MouseEvent.MOUSE_PRESSED, 400, 250);
        FormSession.mouse(canvas, MouseEvent.MOUSE_RELEASED, 400, 250);
        SwingUtilities.invokeAndWait(() -> {
            for (int key : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_END, KeyEvent.VK_HOME}) {
                canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertTrue(canvas.getController().isEditing());
        assertFalse(form.getTitle(), form.getEditor().isModified());
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(form.isClosed());
    }
}
