package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.config.SqliteSettingsStore;
import app.database.FavoritesTree;
import app.license.UiResources;
import app.login.BasicSession;
import app.search2.MainWindow;
import enter.AppStart;

/**
 * The link-hover bubble: a link's tooltip opens as a bubble on the main window's popup layer,
 * below the pointer, and closes with the hover.
 */
public class HoverBubbleTest {

	private MainWindow window;

	private static void setField(Class type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@Before
	public void startSession() throws Exception {
		AppStart.getPaths().setPath(18, Files.createTempDirectory("settings").toFile().getAbsolutePath() + File.separator);
		BasicSession session = new BasicSession();
		session.setSession(new SqliteSettingsStore());
		setField(app.login.MainWindow.class, session, "libraryTree", new FavoritesTree());
		setField(AppStart.class, null, "session", session);
		UiResources.installLookAndFeel(session.getSession().getProject().getLookAndFeelClass());
		SwingUtilities.invokeAndWait(() -> {
			window = new MainWindow();
			try {
				setField(app.login.MainWindow.class, session, "desktop", window);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			window.setSize(900, 600);
			window.setVisible(true);
		});
	}

	@After
	public void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	@Test
	public void theTooltipBubbleOpensBelowThePointerAndClosesWithTheHover() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JPanel documentView = new JPanel();
			window.getDesktopPane().add(documentView);
			documentView.setBounds(0, 0, 400, 300);
			HoverLinkHandler handler = new HoverLinkHandler(documentView);
			handler.showTooltip(new MouseEvent(documentView, MouseEvent.MOUSE_MOVED, 1L, 0, 50, 40, 0, false),
					null, "Megtekintés egységes szerkezetben", Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			assertTrue(handler.popup.isVisible());
			assertEquals(window.getLayeredPane(), handler.popup.getParent());
			// the bubble's text sits 20 px below the pointer
			int pointerY = SwingUtilities.convertPoint(documentView, 50, 40, window.getLayeredPane()).y;
			int top = SwingUtilities.convertPoint(handler.popup.getComponent(0), 0, 0, window.getLayeredPane()).y;
			assertEquals(pointerY + 20, top);
			assertTrue(handler.popup.getComponent(0).getWidth() > 0);
			handler.popup.paint(new BufferedImage(900, 600, BufferedImage.TYPE_INT_ARGB).getGraphics());

			handler.closeHover(true);
			assertFalse(handler.popup.isVisible());
		});
	}
}
