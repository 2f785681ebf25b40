package app.search2;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start page on the main window: its Kedvencek tab fills, and after the switch to offline use
 * and back it lies beside the content tree again.
 */
public class StartPageTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.start();
	}

	private static WelcomeFrame showStartPage() throws Exception {
		return SampleSession.onEdt(() -> {
			MainWindow.getInstance().setVisible(true);
			MainWindow.getInstance().showStartPage();
			return MainWindow.getStartPage();
		});
	}

	@Test
	public void theFavouritesTabFillsAndItsWaitingOverlayGoes() throws Exception {
		WelcomeFrame start = showStartPage();
		SwingUtilities.invokeAndWait(() -> start.selectTab(start.tabLabels[3]));
		SampleSession.waitFor(() -> !start.getGlassPane().isVisible() && start.favoritesView.getDocument().getLength() > 1 ? start : null);
	}

	@Test
	public void afterTheSwitchToOfflineUseAndBackTheStartPageLiesBesideTheTree() throws Exception {
		SampleSession.clickMenu("Dokumentumok", "Tartalomjegyzék");
		ContentTreeFrame tree = MainWindow.getContentTree();
		WelcomeFrame start = showStartPage();
		// placed beside the tree as its constructor places it
		SwingUtilities.invokeAndWait(start::clearMaximized);
		MainWindow window = MainWindow.getInstance();
		// as MainSession.onRefresh switches to offline use and back
		SwingUtilities.invokeAndWait(() -> {
			window.hideAllFrames();
			window.refreshFrames();
			window.setEditable(false);
		});
		SwingUtilities.invokeAndWait(window::showMainControls);
		assertEquals(tree.getX() + tree.getWidth(), (int) SampleSession.onEdt(start::getX));
	}
}
