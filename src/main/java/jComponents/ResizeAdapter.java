/*
 * Lays out an EditableCombobox's text field and square dropdown button on every resize, and does
 * nothing until the button exists.
 */
package jComponents;

import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter {
	private EditableCombobox owner;
	
	ResizeAdapter(EditableCombobox owner) { this.owner = owner; }

	/** A szövegmezőt és a tőle jobbra álló négyzetes gombot rendezi el. */
	public final void componentResized(ComponentEvent componentEvent) {
		if(owner.dropdownButton != null) {
			Insets insets = owner.getInsets();
			// Example: a 200x30 owner with insets of 2 gives buttonSize 26, a text field at (2,2)
			// 170 wide, and the button at x 170, y 15-13=2, 26x26.
			int buttonSize = owner.getHeight() - insets.bottom - insets.top;
			
			owner.textField.setBounds(insets.left, insets.top, (owner.getWidth() - insets.left - insets.right) - buttonSize, owner.getHeight());
			owner.dropdownButton.setBounds(((owner.getWidth() - insets.left - insets.right) - buttonSize), (owner.getHeight() / 2) - (buttonSize / 2), buttonSize, buttonSize);
		}
	}
}
