package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import app.database.FavoritesTree;
import app.form.FormSession;
import app.login.BasicSession;
import app.ui2.DocumentFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start page on the main window: its Kedvencek tab fills, the history command lists the
 * documents opened, the history and favourites commands show their tabs, its maximize button
 * leaves it beside the content tree, and after the switch to offline use and back it lies beside
 * the content tree again, as does a document window opened while offline. After the main window is
 * resized larger and smaller, it and a document window fill the area beside the tree; a content
 * index window opened from a folder of the tree lies beside the tree, placed on the start page; a
 * click on the label of the Előzmények folder shows its index window in front of the start page.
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
	public void theHistoryCommandListsTheDocumentsOpened() throws Exception {
		BasicSession session = SampleSession.start();
		FavoritesTree tree = session.getLibraryTree();
		SwingUtilities.invokeAndWait(() -> {
			tree.addHistoryItem(session.getDocumentStore().getCachedDocument(40101), false);
			// another node selected in the content tree, as after opening a document from it
			tree.setSelectionPath(new TreePath(tree.getFavoritesNode().getPath()));
		});
		WelcomeFrame start = showStartPage();
		SwingUtilities.invokeAndWait(MainWindow.getInstance()::showHistory);
		SampleSession.waitFor(() -> start.historyView.getDocument().getText(0, start.historyView.getDocument().getLength()).contains("2026. évi I. törvény") ? start : null);
	}

	@Test
	public void theHistoryAndFavouritesCommandsShowTheirTabs() throws Exception {
		WelcomeFrame start = showStartPage();
		SwingUtilities.invokeAndWait(() -> start.selectTab(start.tabLabels[0]));
		SampleSession.waitFor(() -> start.isNewsSelected() ? start : null);
		SwingUtilities.invokeAndWait(MainWindow.getInstance()::showHistory);
		SampleSession.waitFor(() -> start.isHistorySelected() ? start : null);
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().openFavoritesPage(false));
		SampleSession.waitFor(() -> start.isFavoritesSelected() ? start : null);
	}

	@Test
	public void theMaximizeButtonLeavesTheStartPageBesideTheTree() throws Exception {
		SampleSession.clickMenu("Dokumentumok", "Tartalomjegyzék");
		// a start page made anew, as at the program's start
		SwingUtilities.invokeAndWait(MainWindow.getStartPage()::dispose);
		FormSession.setField(MainWindow.class, null, "startPage", null);
		WelcomeFrame start = showStartPage();
		// what the maximize button of its title bar calls
		SwingUtilities.invokeAndWait(() -> start.setMaximum(true));
		assertEquals(BaseInternalFrame.computeSideBounds(), SampleSession.onEdt(start::getBounds));
	}

	@Test
	public void afterTheSwitchToOfflineUseAndBackTheStartPageAndADocumentOpenedOfflineLieBesideTheTree() throws Exception {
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
		DocumentFrame opened = SampleSession.openDocument(SampleSession.start(), 40101);
		SwingUtilities.invokeAndWait(window::showMainControls);
		assertEquals(tree.getX() + tree.getWidth(), (int) SampleSession.onEdt(start::getX));
		assertEquals(tree.getX() + tree.getWidth(), (int) SampleSession.onEdt(opened::getX));
	}

	@Test
	public void afterTheMainWindowIsResizedTheStartPageAndADocumentWindowFillTheAreaBesideTheTree() throws Exception {
		SampleSession.clickMenu("Dokumentumok", "Tartalomjegyzék");
		WelcomeFrame start = showStartPage();
		DocumentFrame opened = SampleSession.openDocument(SampleSession.start(), 40101);
		// as app.login.MainWindow.openDocumentState maximizes a new document window
		SwingUtilities.invokeAndWait(opened::maximize);
		MainWindow window = MainWindow.getInstance();
		// as a maximize does, and back to a smaller size
		for (Dimension size : new Dimension[] { new Dimension(1280, 900), new Dimension(1000, 700) }) {
			int height = SampleSession.onEdt(MainWindow.getDesktopPane()::getHeight);
			SwingUtilities.invokeAndWait(() -> window.setSize(size));
			SampleSession.waitFor(() -> MainWindow.getDesktopPane().getHeight() != height
					&& start.getBounds().equals(BaseInternalFrame.computeSideBounds())
					&& opened.getBounds().equals(BaseInternalFrame.computeSideBounds()) ? start : null);
		}
	}

	@Test
	public void aContentIndexWindowOpenedFromAFolderOfTheTreeLiesBesideTheTree() throws Exception {
		BasicSession session = SampleSession.start();
		SampleSession.clickMenu("Dokumentumok", "Tartalomjegyzék");
		ContentTreeFrame tree = MainWindow.getContentTree();
		// the start page that the start keeps for the session (CaptureStateRunnable)
		FormSession.setField(app.login.MainWindow.class, session, "welcomeFrame", showStartPage());
		// what a click on the label of the collapsed Előzmények folder opens
		SwingUtilities.invokeAndWait(() -> ContentTreeFrame.refreshNode(session.getLibraryTree().getHistoryNode()));
		Rectangle index = SampleSession.onEdt(SampleSession.waitForFrame(ContentWindow.class)::getBounds);
		assertTrue(index + " beside " + tree.getBounds(), index.x >= tree.getX() + tree.getWidth()
				&& index.x + index.width <= MainWindow.getDesktopPane().getWidth());
	}

	@Test
	public void aClickOnTheLabelOfTheHistoryFolderShowsItsIndexWindowInFront() throws Exception {
		BasicSession session = SampleSession.start();
		SampleSession.clickMenu("Dokumentumok", "Tartalomjegyzék");
		ContentTreeFrame tree = MainWindow.getContentTree();
		WelcomeFrame start = showStartPage();
		FormSession.setField(app.login.MainWindow.class, session, "welcomeFrame", start);
		SwingUtilities.invokeAndWait(() -> {
			session.getLibraryTree().addHistoryItem(session.getDocumentStore().getCachedDocument(40101), false);
			TreePath history = new TreePath(tree.tree.getHistoryNode().getPath());
			tree.tree.collapsePath(history);
			// the press of the click selects the folder, its click reaches the tree's mouse listener
			tree.tree.setSelectionPath(history);
			Rectangle label = tree.tree.getPathBounds(history);
			tree.tree.dispatchEvent(new MouseEvent(tree.tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					label.x + 60, label.y + label.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		ContentWindow index = SampleSession.waitForFrame(ContentWindow.class);
		SampleSession.waitForPage(index, "http://documents/40101");
		// the tab switches that the click started in the background (ProgressSupport) have ended
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("jComponents.CallbackThread")) {
				thread.join();
			}
		}
		assertTrue(SampleSession.onEdt(() -> MainWindow.getDesktopPane().getComponentZOrder(index)
				< MainWindow.getDesktopPane().getComponentZOrder(start) && index.isSelected()));
		SwingUtilities.invokeAndWait(index::dispose);
	}
}
