/*
 * When the component it listens to gains focus, marks the owner document's formatting as active.
 */
package app.form.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ActivateFocusListener extends FocusAdapter {

    private FormEditorPanel owner;


    ActivateFocusListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // Both the document and its formatting are checked, so focus before a document is loaded
        // does nothing.
        if (owner.document != null && owner.document.getFormatting() != null) {
            owner.document.getFormatting().setActive(true);
        }
    }

}
