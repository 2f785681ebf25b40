/*
 * Offers to reopen saved document frames. The user is asked only if at least one saved view is a
 * law document frame, and a yes reopens all saved views, not only those. afterRecentDocuments runs
 * in every case, including a null or empty list and a no.
 */
package app.login;

import app.config.FrameRestoreData;
import app.util.AppUtils;
import enter.AppStart;
import java.util.List;
import javax.swing.JOptionPane;

final class RecentDocsRunnable implements Runnable {

	private MainWindow session;

	RecentDocsRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		final List<FrameRestoreData> savedFrames = AppStart.getSession()
				.getSession().getViews();
		boolean recentLawDocExists = false;
		if (savedFrames != null) {
			for (FrameRestoreData data : savedFrames) {
				if (data != null && data.isLawDocFrame()) {
					recentLawDocExists = true;
					break;
				}
			}
		}
		if (recentLawDocExists) {
			if (AppUtils.confirm(session.getDesktop(),
					"Kíván megnyitni a korábbi dokumentumait?",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				app.search2.MainWindow.openDocuments(savedFrames);
			}
		}
		session.afterRecentDocuments();
	}

}
