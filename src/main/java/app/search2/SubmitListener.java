/*
 * With empty search text it calls submitSearch directly. Otherwise it captures the text now and
 * passes it to a SubmitTask through ProgressSupport.runOnEdtOrNow, so the task works with the text
 * as it was at click time.
 */
package app.search2;

import app.util.AppUtils;
import jComponents.ProgressSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitListener implements ActionListener {
	final SearchFrame panel;

	SubmitListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		String text;
		if (AppUtils.isNullOrEmpty(text = panel.getSearchText())) {
			panel.submitSearch();
			return;
		}
		ProgressSupport.runOnEdtOrNow(new SubmitTask(this, text));
	}
}
