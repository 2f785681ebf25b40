package app.drawing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The page view of a form: it holds the drawing canvas, filling the whole view, and the popups the
 * canvas places over it (choice lists and suggestion lists) in the canvas's own coordinates.
 */
public final class PageView extends JPanel {

    private FormEditorPanel canvas;

    public PageView() {
        super(null);
    }

    /**
     * Adds the canvas behind everything added before it.
     */
    public final void setCanvas(FormEditorPanel canvas) {
        if (this.canvas != null) {
            remove(this.canvas);
        }
        this.canvas = canvas;
        add(canvas);
        revalidate();
    }

    /**
     * Only the canvas is laid out; the popups keep the bounds the canvas gives them.
     */
    @Override
    public final void doLayout() {
        if (canvas != null) {
            boolean resized = canvas.getWidth() != getWidth() || canvas.getHeight() != getHeight();
            canvas.setBounds(0, 0, getWidth(), getHeight());
            // The canvas paints from an off-screen image of its own size, made again here.
            if (resized && getWidth() > 0 && getHeight() > 0) {
                canvas.repaintAll();
            }
        }
    }

    /**
     * Over the canvas: the drag preview, the selection frame and the guides, in the canvas's page
     * coordinates (its offset, the 5 px margin and its zoom).
     */
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        if (canvas != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(canvas.offsetX + 5, canvas.offsetY + 5);
            g2.scale(canvas.zoom, canvas.zoom);
            canvas.paintOverlay(g2);
            g2.dispose();
        }
    }

    @Override
    public final boolean isOptimizedDrawingEnabled() {
        // The popups overlap the canvas.
        return false;
    }

    @Override
    public final Component add(Component comp) {
        return super.add(comp, canvas == null ? -1 : getComponentZOrder(canvas));
    }
}
