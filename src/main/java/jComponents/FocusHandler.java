/*
 * Keeps the owner's focused appearance in step with keyboard focus, switching it on when focus is
 * gained and off when it is lost.
 */
package jComponents;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusHandler implements FocusListener {
	private EditableCombobox owner;
	
	FocusHandler(EditableCombobox owner) { this.owner = owner; }

	public final void focusGained(FocusEvent focusEvent) { owner.setFocusedVisual(true); }

	public final void focusLost (FocusEvent focusEvent) { owner.setFocusedVisual(false); }
}
