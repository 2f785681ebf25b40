package app.search2;

import app.util.LocaleSettings;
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
		if (LocaleSettings.isCustomLocale()) {
			boolean ctrlSelect = 2 == (event.getModifiers() & 2) || 4 == (event.getModifiers() & 4);
			AppStart.getSession().getDocumentOpener().openDocument(listener.panel.getCurrentSelection(), ctrlSelect);
		}
	}
}
