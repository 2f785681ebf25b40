package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.form.model.FormNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form window prints its canvas: each page of the form is drawn with its fields and values,
 * and a page without fields stays blank.
 */
public class FormPrintTest {

    @BeforeClass
    public static void startSession() throws Exception {
        FormSession.start();
    }

    /** The ink on one printed page, asked for twice as the print system does. */
    private static int inkOf(Printable canvas, int page) throws Exception {
        BufferedImage image = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        for (int pass = 0; pass < 2; pass++) {
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 600, 850);
            assertEquals(Printable.PAGE_EXISTS, canvas.print(g, new PageFormat(), page));
            g.dispose();
        }
        return FormSession.inkOf(image);
    }

    @Test
    public void filledPagePrintsItsValueAndAnEmptyPageStaysBlank() throws Exception {
        app.form.editor.FormEditorPanel editor = FormSession.editor(false);
        FormNode zip = FormSession.field("irsz", 0, "####", "1051");
        zip.setStartX(200);
        zip.setStartY(200);
        zip.setEndX(800);
        zip.setEndY(300);
        editor.getCanvas().getHistory().add(zip);
        editor.update();

        assertTrue(inkOf(editor.getCanvas(), 0) > 0);
        assertEquals(0, inkOf(editor.getCanvas(), 1));
    }
}
