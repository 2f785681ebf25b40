/*
 * Forwards each focus-gained event to the owner's onFocusGained; focus loss falls through to
 * FocusAdapter's empty handler.
 */
package app.form.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRefreshListener extends FocusAdapter {

    private FormEditorPanel owner;


    FocusRefreshListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        owner.onFocusGained();
    }

}
