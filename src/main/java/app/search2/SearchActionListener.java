package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {
	final SearchFrame panel;

	SearchActionListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		SearchActionTask task = new SearchActionTask(this, ev);
		SearchFrame.access$3700(panel, task, task);
	}
}
