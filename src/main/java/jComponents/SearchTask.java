/*
 * Deferred search step queued by runSearch. It asks the host to find the pattern in the given
 * direction, records whether a hit was found, and sends the end signal. On a miss it shows "Nincs
 * találat" and an info dialog. It then refocuses the bar and releases its searching guard.
 */
package jComponents;

import enter.AppStart;
import app.search3.SearchPattern;
import app.util.AppUtils;

final class SearchTask implements Runnable {

	private SearchBar panel;
	private SearchPattern query;
	private boolean forward;


	SearchTask(SearchBar panel, SearchPattern query, boolean forward) {
		this.panel = panel;
		this.query = query;
		this.forward = forward;
	}


	@Override
	public final void run() {
		if(!panel.host.find(query, forward)) {
			panel.found = false;
			panel.notifyHost(false);

			panel.setCounterText("Nincs találat");
			AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), "Nem található a keresett feltételnek megfelelő sor!");
		} else {
			panel.found = true;
			panel.notifyHost(false);
		}


		// a fokuszt visszaadom
		panel.grabFocus();
		panel.searching = false;
	}

}
