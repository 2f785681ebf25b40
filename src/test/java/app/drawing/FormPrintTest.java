package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.model.FormNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form window prints its canvas: each page of the form is drawn with its fields and values,
 * and a page without fields stays blank; the caret of the text box or field being filled in stays
 * on the screen, out of the printed page, and the text typed into a text box prints in the print colour.
 */
public class FormPrintTest {

    @BeforeClass
    public static void startSession() throws Exception {
        FormSession.start();
    }

    /** The ink on one printed page, asked for twice as the print system does. */
    private static int inkOf(Printable canvas, int page) throws Exception {
        return FormSession.inkOf(printed(canvas, page));
    }

    private static BufferedImage printed(Printable canvas, int page) throws Exception {
        BufferedImage image = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        for (int pass = 0; pass < 2; pass++) {
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 600, 850);
            assertEquals(Printable.PAGE_EXISTS, canvas.print(g, new PageFormat(), page));
            g.dispose();
        }
        return image;
    }

    @Test
    public void filledPagePrintsItsValueAndAnEmptyPageStaysBlank() throws Exception {
        app.form.editor.FormEditorPanel editor = FormSession.editor(false);
        FormNode zip = FormSession.at(FormSession.field("irsz", 0, "####", "1051"), 200, 200, 800, 300);
        editor.getCanvas().getNodes().add(zip);
        editor.update();

        assertTrue(inkOf(editor.getCanvas(), 0) > 0);
        assertEquals(0, inkOf(editor.getCanvas(), 1));
    }

    /** The node at (200, 200)-(800, 300) of the first page, selected and filled in by typing. */
    private static int inkWhileFilling(final app.form.editor.FormEditorPanel editor, final FormNode node) throws Exception {
        editor.getCanvas().getNodes().add(FormSession.at(node, 200, 200, 800, 300));
        final Component canvas = editor.getCanvas();
        SwingUtilities.invokeAndWait(() -> {
            editor.update();
            editor.getCanvas().selectItem(node, false);
            // the canvas is not shown, so the keys go to its key handler itself
            for (char c : "1051".toCharArray()) {
                canvas.getKeyListeners()[0].keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        return inkOf(editor.getCanvas(), 0);
    }

    @Test
    public void textBoxAndFieldBeingFilledInPrintWithoutTheirCaret() throws Exception {
        app.form.editor.FormEditorPanel editor = FormSession.editor(false);
        FormNode box = new FormNode();
        box.setNodeType((byte) 6);
        box.setHintFontSize((byte) 12);
        int filling = inkWhileFilling(editor, box);
        editor.getCanvas().getController().setActive(false);
        assertEquals(inkOf(editor.getCanvas(), 0), filling);

        // black ink takes all three channels alike; the screen's blue would leave the blue one white
        BufferedImage page = printed(editor.getCanvas(), 0);
        long red = 0, blue = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                Color ink = new Color(page.getRGB(x, y));
                red += 255 - ink.getRed();
                blue += 255 - ink.getBlue();
            }
        }
        assertTrue(red > 0 && Math.abs(red - blue) < red / 10);

        editor = FormSession.editor(false);
        filling = inkWhileFilling(editor, FormSession.field("irsz", 0, "####", "    "));
        editor.getCanvas().getController().setActive(false);
        assertEquals(inkOf(editor.getCanvas(), 0), filling);
    }
}
