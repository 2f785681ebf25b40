/*
 * Opens a node for editing from an action. It loads the node into the panel's editor, takes focus,
 * places the caret at the stored point, runs the panel's edit step with the editor active, and
 * then deactivates the editor.
 */
package app.drawing;

import app.form.model.FormNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ElementPropertiesListener implements ActionListener {
	private FormNode item;
	private float pointX;
	private float pointY;

	private FormEditorPanel owner;
	
	ElementPropertiesListener(FormEditorPanel owner, FormNode item, float pointX, float pointY) {
		this.owner = owner;
		this.item = item;
		this.pointX = pointX;
		this.pointY = pointY;
	}

	@Override
	public final void actionPerformed(ActionEvent ourevent) {
		owner.editor.setNode(item);
		owner.grabFocus();
		
		owner.editor.setActive(true);
		owner.editor.placeCaret(pointX, pointY);
		
		owner.editSelected();
		owner.editor.setActive(false);
	}
}
