/*
 * Forwards every action event to the content tree frame as handleRecordAction(true), without
 * reading the event itself.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddWatchListener implements ActionListener {
	private ContentTreeFrame contentsTreeFrame;

	AddWatchListener(ContentTreeFrame frm) {
		this.contentsTreeFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Adds the selected document to the change monitor.
		contentsTreeFrame.handleRecordAction(true);
	}
}
