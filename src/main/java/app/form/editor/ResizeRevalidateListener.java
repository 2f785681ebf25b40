/*
 * Revalidates the given panel each time the component it listens to is resized, so the panel's
 * layout is recomputed for the new size.
 */
package app.form.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

final class ResizeRevalidateListener extends ComponentAdapter {

    private FormEditorPanel owner;
    private JPanel panel;


    ResizeRevalidateListener(FormEditorPanel owner, JPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        panel.revalidate();
    }

}
