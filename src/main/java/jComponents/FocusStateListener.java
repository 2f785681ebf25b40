/*
 * Turns the owning panel's view auto-repeat on and sets cursor type 2 when focus is gained, and
 * reverses both with cursor type 0 when it is lost; with no view it does nothing.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusStateListener
extends FocusAdapter {
    private DocumentViewPanel owner;

    FocusStateListener(DocumentViewPanel documentViewPanel) {
        this.owner = documentViewPanel;
    }

    @Override
    public final void focusGained(FocusEvent focusEvent) {
        if (this.owner.view != null) {
            this.owner.view.setAutoRepeat(true);
            this.owner.view.setCursorType(2);
        }
    }

    @Override
    public final void focusLost(FocusEvent focusEvent) {
        if (this.owner.view != null) {
            this.owner.view.setAutoRepeat(false);
            this.owner.view.setCursorType(0);
        }
    }
}
