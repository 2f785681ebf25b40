/*
 * Sends the note dialog's cancel clicks to cancel, which asks first if the text was changed.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteCancelListener implements ActionListener {
	private NoteDialog dialog;

	NoteCancelListener(NoteDialog dialog) {
		super();
		this.dialog=dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.cancel();
	}
}
