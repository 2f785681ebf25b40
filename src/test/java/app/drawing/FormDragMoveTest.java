package app.drawing;

import static org.junit.Assert.assertEquals;

import app.form.FormSession;
import app.form.model.FormNode;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the designer, a rectangle dragged by its border moves with the mouse: the page view paints
 * the canvas's drag overlay, which shifts the selected elements as the mouse goes.
 */
public class FormDragMoveTest {

    @BeforeClass
    public static void startSession() throws Exception {
        // MouseEvent's class set-up takes the toolkit's lock. Done here, before a window shows, it
        // can't meet the toolkit thread, which holds that lock while it waits for the set-up to
        // make the event of the window's first crossing under the pointer.
        Class.forName(MouseEvent.class.getName());
        FormSession.start();
    }

    @Test
    public void rectangleDraggedByItsBorderMoves() throws Exception {
        final app.form.editor.FormEditorPanel editor = FormSession.editor(true);
        final JFrame frame = showWithShape(editor, 2);
        try {
            FormNode box = (FormNode) editor.getCanvas().getNodes().lastElement();
            int width = box.getEndX() - box.getStartX();
            int height = box.getEndY() - box.getStartY();

            // pressed on the top border at 40 mm, 20 mm and dragged 20 mm right and 10 mm down,
            // each move painted before the next
            FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_PRESSED, 400, 200);
            for (int i = 1; i <= 4; i++) {
                FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_DRAGGED, 400 + 50 * i, 200 + 25 * i);
            }
            FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_RELEASED, 600, 300);

            assertEquals(400, box.getStartX(), 5);
            assertEquals(300, box.getStartY(), 5);
            assertEquals(width, box.getEndX() - box.getStartX());
            assertEquals(height, box.getEndY() - box.getStartY());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    public void newRectangleHoveredOnItsBorderShowsTheMoveCursor() throws Exception {
        assertEquals(Cursor.MOVE_CURSOR, cursorOnTheTopBorderOfANewShape(2));
    }

    @Test
    public void newImageBoxHoveredOnItsBorderShowsTheMoveCursor() throws Exception {
        assertEquals(Cursor.MOVE_CURSOR, cursorOnTheTopBorderOfANewShape(8));
    }

    /** The cursor type over the top border of a shape just drawn, still selected, with the tool of the mode. */
    private static int cursorOnTheTopBorderOfANewShape(final int mode) throws Exception {
        final app.form.editor.FormEditorPanel editor = FormSession.editor(true);
        final JFrame frame = showWithShape(editor, mode);
        try {
            FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_MOVED, 400, 200);
            return editor.getCanvas().getCursor().getType();
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * The editor in a window, a shape drawn with the palette's tool of the given mode (2 Téglalap,
     * 8 Kép) from 20 mm, 20 mm to 60 mm, 40 mm.
     */
    private static JFrame showWithShape(final app.form.editor.FormEditorPanel editor, final int mode) throws Exception {
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(editor);
            frame.setSize(900, 700);
            frame.setVisible(true);
            editor.getCanvas().setMode(mode);
        });
        FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_PRESSED, 200, 200);
        FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_DRAGGED, 600, 400);
        FormSession.mouse(editor.getCanvas(), MouseEvent.MOUSE_RELEASED, 600, 400);
        return frame;
    }
}
