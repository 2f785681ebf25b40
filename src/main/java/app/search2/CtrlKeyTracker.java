/*
 * Mirrors the Ctrl key into the form's loaded flag: true on press, false on release, other keys
 * ignored; DocumentLinkHandler passes that flag to openWebDocument.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Tracks whether the Ctrl key is held down.
 */
final class CtrlKeyTracker extends KeyAdapter {
	private ChangeMonitorFrame form;

	CtrlKeyTracker(ChangeMonitorFrame form) {
		super();
		this.form = form;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			form.loaded = true;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			form.loaded = false;
	}
}
