/*
 * After a SaveHintPane is resized, selects the layout it holds as its handler if the frame's
 * content is shown, then clears the handler.
 */
package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import app.view.DocumentLayout;
import jComponents.SaveHintPane;

final class ComponentResizeAdapter extends ComponentAdapter {

    ComponentResizeAdapter(DocumentFrame panel) {
        this.panel = panel;
    }
    
    @Override
    public final void componentResized(ComponentEvent e) {
        SaveHintPane fld = (SaveHintPane) e.getComponent();
        if (fld != null) {
            DocumentLayout entry = fld.getHandler();
            if (entry != null) {
                if (panel.isContentShown()) {
                    panel.setSelection(entry);
                }
                // Clearing makes this one-shot: later resizes find null and do nothing, even when
                // content was hidden and nothing was selected.
                fld.setHandler((DocumentLayout) null);
            }
        }
    }

    private DocumentFrame panel;
}
