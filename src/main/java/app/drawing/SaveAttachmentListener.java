/*
 * Action listener bound to one form node that asks the owning editor panel to save that node's
 * attachment when it fires.
 */
package app.drawing;

import app.form.model.FormNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAttachmentListener implements ActionListener {
	private FormNode item;
	private FormEditorPanel owner;

	SaveAttachmentListener(FormEditorPanel owner, FormNode item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void actionPerformed(ActionEvent ourevent) {
		owner.saveAttachment(item);
	}
}
