/*
 * Sends delete clicks to the note dialog, which removes the page's note only after the user
 * confirms.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteDeleteListener implements ActionListener {
	private NoteDialog dialog;

	NoteDeleteListener(NoteDialog dialog) {
		super();
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.delete();
	}
}
