/*
 * Defers releasing the view's context callback by posting a ReleaseViewLaterRunnable to the Swing
 * event queue.
 */
package app.login;

import base.DocumentState;
import javax.swing.SwingUtilities;

final class ReleaseViewRunnable implements Runnable {

	final DocumentState view;
	private MainWindow session;

	ReleaseViewRunnable(MainWindow session, DocumentState diagramView) {
		
		this.view = diagramView;
	}

	@Override
	public final void run() {
		SwingUtilities.invokeLater(new ReleaseViewLaterRunnable(this));
	}
}
