package jComponents;

import javax.swing.text.DefaultCaret;
import javax.swing.text.Position;

/** Caret szöveg fixálására: a kurzor mozgatását figyelmen kívül hagyja. */
final class NoOpCaret extends DefaultCaret {
	private EditableCombobox owner;
	
	NoOpCaret(EditableCombobox owner) {}

	/**
	 * All four dot setters are empty, so mouse, keys and code can never move the caret or make a
	 * selection.
	 */
	public final void setDot(int offset) {}

	public final void setDot(int offset, Position.Bias b) {}

	public final void moveDot(int offset) {}
	
	public final void moveDot(int offset, Position.Bias b) {}
}
