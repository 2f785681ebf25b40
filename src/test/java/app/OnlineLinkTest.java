package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.config.ViewSettings;
import app.search2.MainWindow;
import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import base.DocumentModel;
import enter.AppStart;

/**
 * The link job online: the session whose documents the server stand-in serves (SampleSession
 * starts it as OnlineModeStubTest does), a hit opened in the document window, its link to the law
 * clicked as the pointer does it, the law shown in the same window, and the window's back button
 * bringing the first document back.
 */
public class OnlineLinkTest {

	private ViewSettings settings;
	private boolean newWindow;
	private DocumentFrame frame;

	@Before
	public void startOnline() throws Exception {
		SampleSession.startOnline();
		settings = AppStart.getSession().getSession().getProject();
		newWindow = settings.isShowHeadings();
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
	}

	@After
	public void closeWindows() throws Exception {
		settings.setShowHeadings(newWindow);
		SwingUtilities.invokeAndWait(() -> {
			if (frame != null) {
				frame.dispose();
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

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Waits until the window shows the document laid out. */
	private void waitForDocument(int key) throws Exception {
		assertSame(frame, SampleSession.waitForDocument(key));
		SampleSession.waitFor(() -> {
			DocumentModel model = frame.getPageController().getDocument();
			return !model.getLines().isEmpty() && ((DocumentLayout) model.getLines().get(0)).getLineCount() > 0 ? model : null;
		});
	}

	private AbstractButton backButton() throws Exception {
		Field field = DocumentFrame.class.getDeclaredField("backButton");
		field.setAccessible(true);
		return (AbstractButton) field.get(frame);
	}

	@Test
	public void aLinkOpensTheLawInTheWindowAndBackReturnsToTheDecision() throws Exception {
		// the user's choice: documents do not always open in a new window
		settings.setShowHeadings(false);
		frame = onEdt(() -> AppStart.getSession().openDocumentById(300101));
		assertNotNull(frame);
		waitForDocument(300101);
		// no earlier document yet: the toolbar is set once the loaders have finished
		SampleSession.waitFor(() -> backButton().isEnabled() ? null : Boolean.TRUE);

		// the pointer over the link "2026. évi I. törvény 2. §", then a click
		Point link = onEdt(() -> {
			DocumentPanel panel = frame.getPageController();
			for (int y = 0; y < panel.getHeight(); y += 2) {
				for (int x = 0; x < panel.getWidth(); x += 2) {
					for (Object line : panel.getDocument().getLines()) {
						if (DocumentLayout.linkAt((DocumentLayout) line, x, y, false) != null) {
							return new Point(x + 2, y + 1);
						}
					}
				}
			}
			return null;
		});
		assertNotNull("the decision shows its link", link);
		SwingUtilities.invokeAndWait(() -> {
			DocumentPanel panel = frame.getPageController();
			long now = System.currentTimeMillis();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, now, 0, link.x, link.y, 0, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, link.x, link.y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, link.x, link.y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, now, 0, link.x, link.y, 1, false, MouseEvent.BUTTON1));
		});
		waitForDocument(40101);
		assertSame("the law opens in the same window", frame, onEdt(() -> AppStart.getSession().getActiveDocument()));
		assertEquals(1, (int) onEdt(() -> AppStart.getSession().getDocumentFrames().size()));

		assertTrue("back leads to the decision", onEdt(() -> backButton().isEnabled()));
		assertEquals("El\u0151z\u0151 dokumentum: BH 2026.1.", onEdt(() -> frame.getNavigationTooltip(true)));
		SwingUtilities.invokeAndWait(() -> {
			try {
				backButton().doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		waitForDocument(300101);
		assertFalse("back at the first document", onEdt(() -> backButton().isEnabled()));
	}
}
