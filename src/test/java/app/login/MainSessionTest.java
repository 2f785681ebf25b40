package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.database.FavoritesTree;
import app.form.FormSession;
import app.license.AppState;
import app.search.PingThread;
import app.search2.LoginFrame;
import app.search2.SampleSession;
import app.util.AppConfig;
import enter.AppStart;
import jComponents.ToolTipButton;
import proxy.AuthResult;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The login again that the ping thread asks for when the server no longer knows the client
 * (PingThread: MainSession.loadDatabases(true)), against the document server stand-in; the /i
 * start's main window on it: Kilépés, the switch between online and offline use.
 */
public class MainSessionTest {

	@Test
	public void refusedLoginAgainIsReturnedToThePing() throws Exception {
		BasicSession online = FormSession.online();
		MainSession session = new MainSession();
		session.setSession(online.getSession());
		session.setDocumentStore(online.getDocumentStore());
		AppState.setVersionText(null);
		AppState.getServerSettings().setCredentials("demo", "not the password");
		assertEquals(AuthResult.authresultAccessDenied, session.loadDatabases(true));
	}

	@Test
	public void exitAsksItsQuestionOnceAndEndsTheProcess() throws Exception {
		startOnline();
		List<Object> asked = answerAll();
		// System.exit, which quit ends with, is stopped here so that the test JVM goes on
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SampleSession.clickMenu("Fájl", "Kilépés");
			fail("the program did not end");
		} catch (InvocationTargetException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList("Biztosan ki akar lépni a programból?"), asked);
		assertTrue("still online", AppConfig.isAutoUpdateEnabled());
	}

	@Test
	public void theFileMenuSwitchesToOfflineUseAndBack() throws Exception {
		MainSession session = startOnline();
		session.offlineManager = new PingThread(session, false);
		session.offlineManager.start();
		List<Object> asked = answerAll();
		final ToolTipButton search = (ToolTipButton) FormSession.find(app.search2.MainWindow.getInstance(), ToolTipButton.class, "Összkereső");
		List<JInternalFrame> shown = showingFrames();

		SampleSession.clickMenu("Fájl", "Online / offline használat");
		assertEquals(1, asked.size());
		assertFalse(AppConfig.isAutoUpdateEnabled());
		assertFalse("the desktop is locked", search.isEnabled());
		assertTrue("no frame hidden before shows", shown.containsAll(showingFrames()));

		SampleSession.clickMenu("Fájl", "Online / offline használat");
		assertEquals(2, asked.size());
		assertTrue(search.isEnabled());
		assertEquals(shown, showingFrames());
		// the ping the switch wakes finds the server and the session online again
		for (int i = 0; i < 100 && !AppConfig.isAutoUpdateEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(AppConfig.isAutoUpdateEnabled());
		session.offlineManager.shutdown();
	}

	@Test
	public void aFailedActivityReportLeavesTheTitleAndTheTimerAsTheyWere() throws Exception {
		MainSession session = startOnline();
		// no ping thread yet, so the report fails after its query
		session.welcomeFrame = app.search2.MainWindow.getStartPage();
		session.documentId = session.activityTracker.addTimer(e -> { }, 600000);
		session.activityTracker.startTimer(session.documentId);
		String title = session.getWelcomeFrame().getTitle();
		session.setActivity(false);
		session.setActivity(false);
		assertEquals(title, session.getWelcomeFrame().getTitle());
		assertTrue(session.activityTracker.isTimerRunning(session.documentId));
	}

	private static List<JInternalFrame> showingFrames() {
		List<JInternalFrame> showing = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : app.search2.MainWindow.getDesktopPane().getAllFrames()) {
			if (frame.isVisible()) {
				showing.add(frame);
			}
		}
		return showing;
	}

	/** The /i start's session, signed in, behind its main window (AppStart: MainSession; Fájl has the online items). */
	private static MainSession startOnline() throws Exception {
		BasicSession online = FormSession.online();
		AppConfig.flagE = true;
		FormSession.setField(MainWindow.class, online, "libraryTree", new FavoritesTree());
		app.search2.MainWindow window = FormSession.mainWindow(online, false);
		MainSession session = new MainSession();
		session.setSession(online.getSession());
		session.setDocumentStore(online.getDocumentStore());
		FormSession.setField(MainWindow.class, session, "libraryTree", online.getLibraryTree());
		FormSession.setField(MainWindow.class, session, "desktop", window);
		FormSession.setField(MainWindow.class, session, "loginFrame", new LoginFrame(session, false));
		FormSession.setField(AppStart.class, null, "session", session);
		AppState.setVersionText(null);
		AppState.getServerSettings().setCredentials("demo", "titok");
		assertEquals(AuthResult.authresultOk, session.loadDatabases(false));
		return session;
	}

	private static final List<Object> asked = new CopyOnWriteArrayList<Object>();
	private static Thread answering;

	/** From now on answers each question that shows with its first button (Igen, OK); the questions asked, in order. */
	private static List<Object> answerAll() {
		asked.clear();
		if (answering != null) {
			return asked;
		}
		answering = new Thread() {
			public void run() {
				try {
					while (true) {
						for (Window window : Window.getWindows()) {
							final JOptionPane pane = window instanceof JDialog && window.isShowing()
									? (JOptionPane) FormSession.find((JDialog) window, JOptionPane.class, null) : null;
							if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
								asked.add(pane.getMessage());
								SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
							}
						}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		answering.setDaemon(true);
		answering.start();
		return asked;
	}
}
