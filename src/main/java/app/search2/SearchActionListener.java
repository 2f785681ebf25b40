/*
 * Wraps each action event in a SearchActionTask and hands it to ProgressSupport.runOnEdtOrNow; the
 * task reaches the panel through this listener's panel field.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jComponents.ProgressSupport;

final class SearchActionListener implements ActionListener {
	final SearchFrame panel;

	SearchActionListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		SearchActionTask task = new SearchActionTask(this, ev);
		ProgressSupport.runOnEdtOrNow(task);
	}
}
