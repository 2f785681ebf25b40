package app.search2;

import static org.junit.Assert.assertEquals;

import app.config.SqliteSettingsStore;
import app.database.FavoritesTree;
import app.database.GameDatabase;
import app.database.SourceMode;
import app.license.AppState;
import app.license.UiResources;
import app.login.BasicSession;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.apache.lucene.index.IndexWriter;

/**
 * Test support (not a test): the local session as the program starts it without /i, on the sample
 * database that stubs/datagen/LocalDatabaseGenerator.java writes into a temporary products folder.
 * The steps are those of AppStart.main, BasicSession.initialize, InitDatabaseThread and
 * MainWindow.startApplication, without the status and registration windows.
 */
public final class SampleSession {

	private static BasicSession session;

	private SampleSession() {
	}

	/** The session with the sample database loaded and the main window created; made once. */
	public static synchronized BasicSession start() throws Exception {
		if (session != null) {
			// another test may have put its own session or main window in place
			set(AppStart.class, null, "session", session);
			if (MainWindow.getInstance() != session.getDesktop()) {
				showMainWindow(session);
			}
			return session;
		}
		File products = Files.createTempDirectory("products").toFile();
		String lucene = new File(IndexWriter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder("java", "-cp", lucene, "stubs/datagen/LocalDatabaseGenerator.java", products.getPath())
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		String base = products.getPath() + File.separator;
		String user = Files.createTempDirectory("user").toFile().getPath() + File.separator;
		// AppConfig.initPaths with the products folder at base and the settings in a temporary folder
		AppStart.getPaths().setPath(2, base);
		AppStart.getPaths().setPath(3, base + "docs" + File.separator);
		AppStart.getPaths().setPath(4, base + "info_rec" + File.separator);
		AppStart.getPaths().setPath(5, base + "index" + File.separator);
		AppStart.getPaths().setPath(6, base + "toc" + File.separator);
		AppStart.getPaths().setPath(7, base + "updates" + File.separator);
		AppStart.getPaths().setPath(11, base + "updates" + File.separator + "docs" + File.separator);
		AppStart.getPaths().setPath(12, base + "updates" + File.separator + "info_rec" + File.separator);
		AppStart.getPaths().setPath(13, base + "updates" + File.separator + "index" + File.separator);
		AppStart.getPaths().setPath(14, base + "updates" + File.separator + "toc" + File.separator);
		AppStart.getPaths().setPath(18, user);
		AppStart.getPaths().setPath(19, user + "user" + File.separator);
		new File(user + "user").mkdirs();

		final BasicSession s = new BasicSession();
		s.setSession(new SqliteSettingsStore());
		set(AppStart.class, null, "session", s);
		UiResources.installLookAndFeel(s.getSession().getProject().getLookAndFeelClass());
		// BasicSession.initialize: the status window (not shown), the local database, the tree file
		set(app.login.MainWindow.class, s, "statusBar", new LoginFrame(s, false));
		s.setDocumentStore(new GameDatabase());
		s.getAccessRights().loadTreeFile(false);
		set(app.login.MainWindow.class, s, "libraryTree", new FavoritesTree());
		// InitDatabaseThread
		s.getDocumentStore().reload();
		assertEquals(SourceMode.DB_READY, s.getDocumentStore().getMode());
		showMainWindow(s);
		session = s;
		return s;
	}

	/** MainWindow.startApplication: the main window of the session. */
	private static void showMainWindow(final BasicSession s) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainWindow window = new MainWindow();
				set(app.login.MainWindow.class, s, "desktop", window);
				AppState.setDataStore(window);
				// not shown: a test of the program's own start waits for its main window to show
				window.setSize(1000, 700);
			}
		});
	}

	static void set(Class owner, Object target, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
