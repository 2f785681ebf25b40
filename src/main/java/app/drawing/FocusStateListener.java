/*
 * Mirrors the listened component's focus into the document formatting's focused flag. On loss the
 * context is checked for null first; on gain it is used directly.
 */
package app.drawing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusStateListener extends FocusAdapter {
	private FormEditorPanel owner;

	FocusStateListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent fe) { // előtérbe kerül
		owner.context.getFormatting().setFocused(true);
	}

	@Override
	public final void focusLost(FocusEvent fe) { // háttérbe kerül
		if (owner.context != null) {
			owner.context.getFormatting().setFocused(false);
		}
	}
}
