/*
 * Opens the panel's current selection, but does nothing unless AppConfig.isNonDefaultLocale
 * returns true. The event's modifiers choose the mode: Ctrl or Meta opens a new window, otherwise
 * the document opens normally.
 */
package app.search2;

import app.util.AppConfig;
import app.util.OpenMode;
import enter.AppStart;

import java.awt.event.ActionEvent;

final class SearchActionTask implements Runnable {
	private ActionEvent event;
	private SearchActionListener listener;

	SearchActionTask(SearchActionListener listener, ActionEvent event) {
		this.listener = listener;
		this.event = event;
	}

	@Override
	public final void run() {
		if (AppConfig.isNonDefaultLocale()) {
			// Each test masks out a single bit, so other modifiers do not matter: with Ctrl and
			// Shift held, the modifiers masked with CTRL_MASK still equal CTRL_MASK.
			boolean ctrlSelect = ActionEvent.CTRL_MASK == (event.getModifiers() & ActionEvent.CTRL_MASK) || ActionEvent.META_MASK == (event.getModifiers() & ActionEvent.META_MASK);
			AppStart.getSession().openDocumentVersion(listener.panel.getCurrentSelection(), null, 0,
					ctrlSelect ? OpenMode.NEW_WINDOW : OpenMode.NORMAL, false);
		}
	}
}
