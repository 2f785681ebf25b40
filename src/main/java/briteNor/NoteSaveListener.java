/*
 * Sends save clicks to the note dialog, which adds or updates the page's note and then closes.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteSaveListener implements ActionListener {
	private NoteDialog dialog;

	NoteSaveListener(NoteDialog dialog) {
		super();
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.save();
	}
}
