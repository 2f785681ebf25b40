package app.search2;

import app.util.AppUtils;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaseSearchButtonListener implements ActionListener {
	
	private CaseSearchWindow window;
	
	CaseSearchButtonListener(final CaseSearchWindow window) {
		this.window = window;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		try {
			// The window is iconified first; a failure is logged and the action still runs.
			window.setIcon(true);
		} catch (final Exception ex) {
			AppUtils.logException(ex);
		}
		// The related button switches to the case search of the other mode; any other source
		// shows the search.
		if (window.relatedButton.equals(event.getSource())) {
			if (!window.isLimitedMode()) {
				AppStart.getSession().getDesktop().enableRelated();
			} else {
				AppStart.getSession().getDesktop().disableRelated();
			}
		} else {
			AppStart.getSession().getDesktop().showSearch();
		}
	}
	
}
