package app.form.editor;

import static org.junit.Assert.assertEquals;

import app.form.FormSession;
import app.form.model.FormNode;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the form designer, Ctrl+C, Ctrl+X and Ctrl+V pressed on the page copy, cut and paste its
 * selected elements through the clipboard.
 */
public class DesignerClipboardTest {

    @BeforeClass
    public static void startSession() throws Exception {
        FormSession.start();
    }

    private static void press(app.drawing.FormEditorPanel canvas, int key) {
        canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void copiedRectangleIsPastedAndCutOneComesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            FormEditorPanel editor = FormSession.editor(true);
            JFrame frame = new JFrame();
            frame.add(editor);
            frame.setSize(800, 600);
            frame.setVisible(true);
            app.drawing.FormEditorPanel canvas = editor.getCanvas();
            Vector items = canvas.getNodes();
            FormNode box = FormSession.at(new FormNode(), 100, 100, 300, 200);
            box.setNodeType((byte) 2);
            box.updateStroke(1f);
            // the canvas marks a selected element with its hidden flag
            box.setHidden(true);
            items.add(box);

            press(canvas, KeyEvent.VK_C);
            press(canvas, KeyEvent.VK_V);
            assertEquals(2, items.size());
            FormNode copy = (FormNode) items.get(1);
            assertEquals(2, copy.getNodeType());
            assertEquals(150, copy.getStartX());
            assertEquals(350, copy.getEndX());

            press(canvas, KeyEvent.VK_X);
            assertEquals(1, items.size());
            press(canvas, KeyEvent.VK_V);
            assertEquals(2, items.size());
            frame.dispose();
        });
    }
}
