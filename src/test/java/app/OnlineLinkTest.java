package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.search2.SampleSession.onEdt;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.ViewSettings;
import app.form.FormSession;
import app.search.PingThread;
import app.search.Refresher;
import app.search2.MainWindow;
import app.search2.RelatedDocumentsFrame;
import app.search2.ReverseLinkWindow;
import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.Selection;
import base.DocumentModel;
import base.Link;
import base.LinkType;
import enter.AppStart;
import jComponents.EditableCombobox;

/**
 * The link job online: the session whose documents the server stand-in serves (SampleSession
 * starts it as OnlineModeStubTest does), a hit opened in the document window, its link to the law
 * clicked as the pointer does it, the law shown in the same window, and the window's back button
 * bringing the first document back; the law's reverse links (the decision and the commentary link
 * to it) and related documents opened from its icons; a closed document window not reused.
 */
public class OnlineLinkTest {

	private ViewSettings settings;
	private boolean newWindow;
	private DocumentFrame frame;

	@BeforeClass
	public static void serverState() {
		// the stand-in's ping answer gives a server state (its "AI=" line), which a ping of a test takes
		FormSession.stubSwitches = new String[] {"--state", "Offline"};
	}

	@Before
	public void startOnline() throws Exception {
		SampleSession.startOnline();
		settings = AppStart.getSession().getSession().getProject();
		newWindow = settings.isOpenInNewWindow();
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
		// the display's own pointer off the window: its moves would set the row under it as the
		// hovered row between the clicks that the tests give
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		new Robot().mouseMove(screen.width - 1, screen.height - 1);
	}

	@After
	public void closeWindows() throws Exception {
		settings.setOpenInNewWindow(newWindow);
		SwingUtilities.invokeAndWait(() -> {
			// the document windows and the windows opened from them
			for (JInternalFrame open : MainWindow.getDesktopPane().getAllFrames()) {
				if (open instanceof DocumentFrame || open instanceof ReverseLinkWindow || open instanceof RelatedDocumentsFrame) {
					open.dispose();
				}
			}
			// the notice of the law's other time state
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog) {
					window.dispose();
				}
			}
			MainWindow.getInstance().setVisible(false);
		});
	}

	/**
	 * Waits until the window shows the document laid out, its loaders (reverse links too) have
	 * ended and its loading overlay, which keeps the pointer off the page, is gone: the rows are
	 * laid out before the first load ends (DocumentFrame.onFinish, on the loader's thread, refreshes
	 * the view and so drops a selection made meanwhile, then hides the overlay).
	 */
	private void waitForDocument(int key) throws Exception {
		assertSame(frame, SampleSession.waitForDocument(key));
		SampleSession.waitFor(() -> {
			DocumentModel model = frame.getPageController().getDocument();
			return !frame.hasDocument() && !frame.isGlassPaneShown() && !model.getLines().isEmpty()
					&& ((DocumentLayout) model.getLines().get(0)).getLineCount() > 0 ? model : null;
		});
	}

	/**
	 * The pointer moved over a link of the type (any link: null) in the window's text, then a
	 * click of the button, in the same pass of the event thread that found the link (a relayout
	 * between the two would move it); waited for until such a link shows.
	 */
	private void click(LinkType type, int button) throws Exception {
		SampleSession.waitFor(() -> {
			DocumentPanel panel = frame.getPageController();
			for (int y = 0; y < panel.getHeight(); y += 2) {
				for (int x = 0; x < panel.getWidth(); x += 2) {
					for (Object line : panel.getDocument().getLines()) {
						Link found = DocumentLayout.linkAt((DocumentLayout) line, x, y, false);
						if (found != null && (type == null || found.getType() == type)) {
							click(panel, new Point(x + 2, y + 1), button);
							return found;
						}
					}
				}
			}
			return null;
		});
	}

	private static void click(DocumentPanel panel, Point at, int button) {
		long now = System.currentTimeMillis();
		int down = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, now, 0, at.x, at.y, 0, false));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, down, at.x, at.y, 1, false, button));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, at.x, at.y, 1, false, button));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, now, 0, at.x, at.y, 1, false, button));
	}

	/**
	 * The law opened, its icons at the heading clicked one after the other as their lists show:
	 * the decisions and the commentary linking to it embedded under it.
	 */
	private void openTheLawWithBothEmbedded() throws Exception {
		frame = onEdt(() -> AppStart.getSession().openDocumentById(40101));
		waitForDocument(40101);
		click(LinkType.REVERSE_BH_LINK, MouseEvent.BUTTON1);
		waitForLine("\nBH 2026.1. A helyi adatb\u00e1zis haszn\u00e1lat\u00e1r\u00f3l\n");
		click(LinkType.REVERSE_COMMENTARY_LINK, MouseEvent.BUTTON1);
		waitForLine("\nKomment\u00e1r a 2026. \u00e9vi I. t\u00f6rv\u00e9nyhez");
	}

	/** Waits until the window's page holds the text given (its lines one to a row). */
	private void waitForLine(String text) throws Exception {
		SampleSession.waitFor(() -> {
			String lines = "";
			for (Object line : frame.getPageController().getDocument().getLines()) {
				lines += ((DocumentLayout) line).getPlainText() + "\n";
			}
			return lines.contains(text) ? lines : null;
		});
	}

	/** The reverse links of the type in a window of their own: the icon's menu entry "Megjelenítés új ablakban". */
	private ReverseLinkWindow reverseLinks(LinkType type) throws Exception {
		// the window of the law in front of the windows opened from it
		SwingUtilities.invokeAndWait(() -> AppStart.getSession().setActiveDocument(frame));
		click(type, MouseEvent.BUTTON3);
		JPopupMenu menu = SampleSession.waitFor(() -> {
			for (MenuElement shown : MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (shown instanceof JPopupMenu) {
					return (JPopupMenu) shown;
				}
			}
			return null;
		});
		assertEquals("Megjelen\u00edt\u00e9s \u00faj ablakban", onEdt(() -> ((JMenuItem) menu.getComponent(0)).getText()));
		// as the menu item does on a click: the menu closes, then the item acts
		SwingUtilities.invokeAndWait(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			((JMenuItem) menu.getComponent(0)).doClick();
		});
		return SampleSession.waitForFrame(ReverseLinkWindow.class);
	}

	/** The window's toolbar button of the field given (backButton, forwardButton). */
	private AbstractButton button(String name) throws Exception {
		Field field = DocumentFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (AbstractButton) field.get(frame);
	}

	/** A click of the window's toolbar button of the field given. */
	private void press(String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				button(name).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The code of the window's top row. */
	private int topRow() throws Exception {
		return onEdt(() -> frame.getCurrentPosition().getDataSet().getSszCode());
	}

	/** Back to the decision, then forward to the law again. */
	private void backAndForward() throws Exception {
		press("backButton");
		waitForDocument(300101);
		press("forwardButton");
		waitForDocument(40101);
	}

	@Test
	public void aLinkOpensTheLawInTheWindowAndBackReturnsToTheDecision() throws Exception {
		// the user's choice: documents do not always open in a new window
		settings.setOpenInNewWindow(false);
		frame = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		assertNotNull(frame);
		waitForDocument(300101);
		// no earlier document yet: the toolbar is set once the loaders have finished
		SampleSession.waitFor(() -> button("backButton").isEnabled() ? null : Boolean.TRUE);

		// the pointer over the link "2026. évi I. törvény 2. §", then a click
		click(null, MouseEvent.BUTTON1);
		waitForDocument(40101);
		// the law shown at the link's target: the row of 2. §, in view
		DocumentPanel panel = frame.getPageController();
		DocumentLayout target = onEdt(() -> panel.getDocument().findEntryFor(panel.getDocument().getIndex().getDataSet()));
		assertTrue(target.getPlainText(), target.getPlainText().startsWith("2. \u00a7"));
		int top = onEdt(() -> panel.getScrollBar().getValue());
		assertTrue(target.getOffset() + " in view from " + top, top <= target.getOffset() && target.getOffset() < top + panel.getHeight());
		assertSame("the law opens in the same window", frame, onEdt(() -> AppStart.getSession().getActiveDocument()));
		assertEquals(1, (int) onEdt(() -> AppStart.getSession().getDocumentFrames().size()));

		assertTrue("back leads to the decision", onEdt(() -> button("backButton").isEnabled()));
		assertEquals("El\u0151z\u0151 dokumentum: BH 2026.1.", onEdt(() -> frame.getNavigationTooltip(true)));
		press("backButton");
		waitForDocument(300101);
		assertFalse("back at the first document", onEdt(() -> button("backButton").isEnabled()));
	}

	@Test
	public void afterANewServerStateBackAndForwardFindTheDocumentsAtTheirRowsWithoutAMessage() throws Exception {
		settings.setOpenInNewWindow(false);
		frame = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		waitForDocument(300101);
		click(null, MouseEvent.BUTTON1);
		waitForDocument(40101);
		int shown = topRow();
		// the ping brings the stand-in's server state (--state): every open window reloads its rows
		new PingThread(null, false).pingWith(null);
		try {
			backAndForward();
			assertEquals("the law at the row it showed", shown, topRow());
			// the message of a link or history step that does not find its place in the view
			assertEquals(Optional.empty(), onEdt(() -> Optional.ofNullable(SampleSession.messagePane()).map(JOptionPane::getMessage)));
		} finally {
			AppConfig.setCurrentLocale(Refresher.DEFAULT);
		}
	}

	@Test
	public void backAndForwardBringTheLawBackAtTheRowItWasLeftAt() throws Exception {
		settings.setOpenInNewWindow(false);
		frame = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		waitForDocument(300101);
		// low enough that the law scrolls
		SwingUtilities.invokeAndWait(() -> frame.setSize(frame.getWidth(), 300));
		click(null, MouseEvent.BUTTON1);
		waitForDocument(40101);
		// the law, shown at its 2. §, scrolled up to its title, then left and come back to
		SwingUtilities.invokeAndWait(() -> frame.getPageController().getScrollBar().setValue(0));
		int title = topRow();
		backAndForward();
		assertEquals("the law at its title", title, topRow());
	}

	@Test
	public void theLawListsTheDocumentsLinkingToItAndItsRelatedDocuments() throws Exception {
		openTheLawWithBothEmbedded();
		waitForLine("\nBH 2026.1. A helyi adatb\u00e1zis haszn\u00e1lat\u00e1r\u00f3l\n");

		// the heading of the law shows an icon for each kind of document linking to it
		ReverseLinkWindow decisions = reverseLinks(LinkType.REVERSE_BH_LINK);
		SampleSession.waitForPage(decisions, "http://documents/300101?rowid=2");
		SampleSession.clickLink(decisions, "http://documents/300101?rowid=2");
		SampleSession.waitForDocument(300101);

		ReverseLinkWindow commentaries = reverseLinks(LinkType.REVERSE_COMMENTARY_LINK);
		assertNotSame(decisions, commentaries);
		SampleSession.waitForPage(commentaries, "http://documents/700101?rowid=3");
		SampleSession.clickLink(commentaries, "http://documents/700101?rowid=3");
		SampleSession.waitForDocument(700101);

		click(LinkType.SEARCH_LINK, MouseEvent.BUTTON1);
		RelatedDocumentsFrame related = SampleSession.waitForFrame(RelatedDocumentsFrame.class);
		assertEquals(Arrays.asList("BH 2026.1.", "Kommentár a 2026. évi I. törvényhez"),
				onEdt(() -> ((EditableCombobox) FormSession.find(related, EditableCombobox.class, null)).getItems()));
	}

	@Test
	public void theIconsOfAHeadingLaidOutAsOneLineTooNarrowForThemStayOnThatLine() throws Exception {
		frame = onEdt(() -> AppStart.getSession().openDocumentById(40101));
		waitForDocument(40101);
		// the heading "Általános rendelkezések" and its three icons, on a line of 1 px
		DocumentLayout heading = (DocumentLayout) frame.getPageController().getDocument().getLines().get(2);
		assertEquals(3, heading.collectDecorations(0, 0, 20, 0, Arrays.asList(1), 4, 0).size());
	}

	@Test
	public void aSecondClickOnAnIconTakesItsEmbeddedDocumentsAwayAndLeavesTheOthers() throws Exception {
		openTheLawWithBothEmbedded();
		// the decisions' icon again: their rows go, the commentary's stay
		click(LinkType.REVERSE_BH_LINK, MouseEvent.BUTTON1);
		String lines = SampleSession.waitFor(() -> {
			String text = "";
			for (Object line : frame.getPageController().getDocument().getLines()) {
				text += ((DocumentLayout) line).getPlainText() + "\n";
			}
			return text.contains("BH 2026.1.") ? null : text;
		});
		assertTrue(lines, lines.contains("\nKomment\u00e1r a 2026. \u00e9vi I. t\u00f6rv\u00e9nyhez"));
	}

	@Test
	public void theOpenDocumentWindowTakesANewLook() throws Exception {
		frame = onEdt(() -> AppStart.getSession().openDocumentById(40101));
		waitForDocument(40101);
		// as UiResources.refreshLook restyles the open windows: the scroll bar asks whether the
		// document is on the COVID list, which the server has not
		SwingUtilities.invokeAndWait(() -> SwingUtilities.updateComponentTreeUI(frame));
	}

	@Test
	public void aClosedDocumentWindowIsLeftAndTheNextDocumentsOpenInWindowsOfTheirOwn() throws Exception {
		settings.setOpenInNewWindow(false);
		DocumentFrame closed = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		frame = closed;
		waitForDocument(300101);
		// the window's close button
		SwingUtilities.invokeAndWait(() -> closed.doDefaultCloseAction());
		assertFalse(onEdt(() -> AppStart.getSession().getDocumentFrames().contains(closed)));

		frame = onEdt(() -> AppStart.getSession().openDocumentById(40101));
		assertNotSame(closed, frame);
		waitForDocument(40101);
		assertTrue(onEdt(() -> frame.isShowing()));

		// the news (a document of the start page) without a start page window open
		frame = onEdt(() -> AppStart.getSession().openDocumentById(700000));
		assertNotNull(frame);
		waitForDocument(700000);
		assertTrue(onEdt(() -> frame.isShowing()));
	}

	@Test
	public void aDragOverPartOfAParagraphSelectsItAndCopyPutsThatTextOnTheClipboard() throws Exception {
		frame = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		waitForDocument(300101);
		DocumentPanel panel = frame.getPageController();
		Method sticky = DocumentPanel.class.getDeclaredMethod("getStickyOffset");
		sticky.setAccessible(true);
		// the paragraph "Az elsőfokú bíróság ..." pressed on its first line and dragged along it; its
		// place read in the pass of the event thread that gives the events (a relayout would move it)
		DocumentLayout paragraph = (DocumentLayout) panel.getDocument().getLines().get(2);
		SwingUtilities.invokeLater(() -> {
			int y;
			try {
				y = paragraph.getOffset() - panel.getScrollBar().getValue() + (int) sticky.invoke(panel) + 5;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			long now = System.currentTimeMillis();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 60, y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 400, y, 0, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, 400, y, 1, false, MouseEvent.BUTTON1));
		});
		String text = paragraph.getText(false);
		// the first selection's notice of the selection mode closed
		Selection selected = SampleSession.waitFor(() -> closeNotices() && frame.getSelectedParts().size() == 1 ? frame.getSelectedParts().get(0) : null);
		// part of the paragraph, from the press to the release
		assertTrue(0 < selected.getStartPos() && selected.getStartPos() < selected.getEndPos() && selected.getEndPos() < text.length());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		SwingUtilities.invokeLater(() -> frame.copyText(false));
		// the copy limit's notice closed
		String copied = SampleSession.waitFor(() -> {
			String c = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			return closeNotices() && c.isEmpty() ? null : c;
		});
		assertEquals(text.substring(selected.getStartPos(), selected.getEndPos()), copied.trim());
	}

	private static boolean closeNotices() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				window.dispose();
			}
		}
		return true;
	}
}
