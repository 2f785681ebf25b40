package app.search2;

import static org.junit.Assert.assertNull;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * "Alaphelyzet" (view menu): the search windows the search menu opened close.
 */
public class ResetTest {

	@Test
	public void resetClosesTheAdvancedSearchWindow() throws Exception {
		SampleSession.start();
		final MainWindow window = MainWindow.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.openWindow(OpenWindowListener.ADVANCED_SEARCH);
				window.reset();
			}
		});
		for (JInternalFrame f : MainWindow.getDesktopPane().getAllFrames()) {
			assertNull(f instanceof AdvancedSearchWindow && f.isVisible() ? f : null);
		}
	}
}
