package app.search2;

import static org.junit.Assert.assertFalse;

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
			}
		});
		final AdvancedSearchWindow opened = SampleSession.waitForFrame(AdvancedSearchWindow.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.reset();
			}
		});
		assertFalse(opened.isVisible());
	}
}
