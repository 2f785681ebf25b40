/*
 * Opens document id 700000 in a new document frame, adds it to the taskbar under the legal news
 * label and sizes it against the desktop pane. The frame hides instead of closing and the user
 * cannot iconify it. It is iconified in code when the project shows titles.
 */
package app.login;

import app.search2.AdvancedSearchWindow;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.AppConfig;
import enter.AppStart;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import javax.swing.WindowConstants;
import jComponents.TaskBar;

final class LegalNewsWindowRunnable implements Runnable {

	private MainWindow session;

	LegalNewsWindowRunnable(MainWindow session) {
		this.session = session;
	}

	@Override
	public final void run() {
		final DocumentFrame frame = session.openDocumentNewWindow(700000);
		frame.setIconifiable(false);
		frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		final TaskBar taskBar = session.getDesktop().getTaskBar();
		taskBar.addFrameButton("Jogi hírek", frame);
		final Dimension preferredSize = session.getDesktop().getDesktopPane().getSize();
		int x = AdvancedSearchWindow.getPreferredX();
		// Width and height shrink by the left offset and by 200. For example, a 1200×800 pane with
		// x at 300 gives a 900×600 frame.
		frame.setBounds(x, AdvancedSearchWindow.getPreferredY(4), preferredSize.width
				- x, preferredSize.height - 200);

		AppConfig.clearPendingNoticeB(false);

		final boolean show = AppStart.getSession().getSession()
				.getProject().isShowTitles();
		if (show) {
			// If a listener vetoes iconifying, the veto is only logged and the frame stays open.
			try {
				frame.setIcon(true);
			} catch (PropertyVetoException error) {
				AppUtils.logException(error);
			}
		}
	}
}
