package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.database.FavoritesTree;
import app.database.LocalDatabase;
import app.database.ServerDataSource;
import app.database.SourceMode;
import app.export.DocumentExporter;
import app.form.FormSession;
import app.license.AppState;
import app.login.BasicSession;
import app.ui2.DocumentFrame;
import app.view.DocumentLayout;
import base.DocumentModel;
import base.DocumentState;
import enter.AppStart;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.lucene.index.IndexWriter;

import proxy.AuthResult;
import proxy.LoginService;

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
			FormSession.setField(AppStart.class, null, "session", session);
			if (MainWindow.getInstance() != session.getDesktop()) {
				FormSession.mainWindow(session, false);
			}
			return session;
		}
		File products = Files.createTempDirectory("products").toFile();
		generate(products);
		String base = products.getPath() + File.separator;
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
		// the session of FormSession on its own settings folder, the personal folder in it
		final BasicSession s = FormSession.restart();
		String user = AppStart.getPaths().getPath(18);
		AppStart.getPaths().setPath(19, user + "user" + File.separator);
		new File(user + "user").mkdirs();
		// BasicSession.initialize: the login frame (not shown), the local database, the tree file
		FormSession.setField(app.login.MainWindow.class, s, "loginFrame", new LoginFrame(s, false));
		s.setDocumentStore(new LocalDatabase());
		s.getAccessRights().loadTreeFile(false);
		FormSession.setField(app.login.MainWindow.class, s, "libraryTree", new FavoritesTree());
		// InitDatabaseThread
		s.getDocumentStore().reload();
		assertEquals(SourceMode.DB_READY, s.getDocumentStore().getMode());
		// not shown: a test of the program's own start waits for its main window to show
		FormSession.mainWindow(s, false);
		session = s;
		return s;
	}

	/** Writes the sample database into the products folder, as README shows. */
	public static void generate(File products) throws Exception {
		String lucene = new File(IndexWriter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder("java", "-cp", lucene, "stubs/datagen/LocalDatabaseGenerator.java", products.getPath())
				.inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	private static boolean online;

	/**
	 * The session of start(), its documents then served by the document server stand-in of
	 * FormSession.online() and signed in to as the login window does (see OnlineModeStubTest):
	 * the window searches the local database answers empty (LocalDatabase.search, fetchRecords)
	 * get their hits there.
	 */
	public static synchronized BasicSession startOnline() throws Exception {
		final BasicSession s = start();
		if (!online) {
			assertSame(s, FormSession.online());
			// the data source is loaded behind the login window, before the login names the products
			ServerDataSource source = (ServerDataSource) s.getDocumentStore();
			source.reload();
			assertEquals(SourceMode.DB_READY, source.getMode());
			AppState.setVersionText(null);
			AppState.getServerSettings().setCredentials("demo", "titok");
			AuthResult login = new LoginService().login(AppState.getServerSettings().getPlan(),
					AppState.getServerSettings().getPlanDetail(), null);
			assertEquals(AuthResult.authresultOk, login);
			s.getAccessRights().registerAll(login.getCodes());
			// the online start builds the library tree after the login: the product's branch is in it
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					s.getLibraryTree().rebuildTree();
				}
			});
			online = true;
		}
		return s;
	}

	/**
	 * The program started by AppStart.main with these switches (those left over from another test in
	 * this JVM don't reach it): its main window once it shows, with the start's own dialogs
	 * (registration of the unregistered copy, offline use) closed.
	 */
	public static MainWindow startProgram(String... switches) throws Exception {
		Field settings = AppStart.class.getDeclaredField("settings");
		settings.setAccessible(true);
		((Map) settings.get(null)).clear();
		AppStart.main(switches);
		long end = System.currentTimeMillis() + 120000;
		while (MainWindow.getInstance() == null || !MainWindow.getInstance().isShowing()) {
			assertTrue("the main window did not come up", System.currentTimeMillis() < end);
			Thread.sleep(250);
		}
		final MainWindow window = MainWindow.getInstance();
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window other : Window.getWindows()) {
					if (other != window && other.isShowing()) {
						other.dispose();
					}
				}
			}
		});
		return window;
	}

	/** Clicks the item of the main window's menu. */
	public static void clickMenu(final String menuText, final String itemText) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < MainWindow.getInstance().getJMenuBar().getMenuCount(); i++) {
					JMenu menu = MainWindow.getInstance().getJMenuBar().getMenu(i);
					for (int j = 0; menuText.equals(menu.getText()) && j < menu.getItemCount(); j++) {
						JMenuItem item = menu.getItem(j);
						if (item != null && itemText.equals(item.getText())) {
							item.doClick();
							return;
						}
					}
				}
				throw new AssertionError("no menu item " + itemText);
			}
		});
	}

	/** What the call returns on the event thread. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** What the call returns on the event thread once it is not null, waited for (10 s). */
	public static <T> T waitFor(Callable<T> call) throws Exception {
		for (int i = 0; i < 100; i++) {
			T value = onEdt(call);
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("waited in vain");
	}

	/** The first visible internal frame of the class on the desktop, waited for. */
	public static <T> T waitForFrame(final Class<T> type) throws Exception {
		return waitFor(new Callable<T>() {
			public T call() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (type.isInstance(frame) && frame.isVisible()) {
						return type.cast(frame);
					}
				}
				return null;
			}
		});
	}

	/** Closes the document windows as their close button does, so that a document opened next is a window of its own. */
	public static void closeDocuments() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (frame instanceof DocumentFrame) {
						frame.doDefaultCloseAction();
					}
				}
			}
		});
	}

	/** The document window showing the document, waited for. */
	public static DocumentFrame waitForDocument(final int key) throws Exception {
		return waitFor(new Callable<DocumentFrame>() {
			public DocumentFrame call() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (frame instanceof DocumentFrame && ((DocumentFrame) frame).getPageController().getDocument() != null
							&& ((DocumentFrame) frame).getPageController().getDocument().getContext().getDocumentKey() == key) {
						return (DocumentFrame) frame;
					}
				}
				return null;
			}
		});
	}

	/** The dialog of the class shown, waited for. */
	public static <T extends Window> T waitForDialog(final Class<T> type) throws Exception {
		return waitFor(new Callable<T>() {
			public T call() {
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isShowing()) {
						return type.cast(window);
					}
				}
				return null;
			}
		});
	}

	/** The text of the message dialog shown, waited for; the dialog is closed. */
	public static Object closeMessage() throws Exception {
		return waitFor(new Callable<Object>() {
			public Object call() {
				JOptionPane pane = messagePane();
				if (pane == null) {
					return null;
				}
				SwingUtilities.getWindowAncestor(pane).dispose();
				return pane.getMessage();
			}
		});
	}

	/** The pane of the message dialog shown, or null (on the event thread). */
	public static JOptionPane messagePane() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/** The texts of a hit list's rows, their markup left out (on the event thread). */
	public static List<String> hitTitles(JList list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			titles.add(((JLabel) list.getModel().getElementAt(i)).getText().replaceAll("<style>.*</style>|<[^>]*>", "").trim());
		}
		return titles;
	}

	/** The content tree as the documents menu shows it, the product's first branch (the laws) open. */
	public static ContentTreeFrame openTree() throws Exception {
		clickMenu("Dokumentumok", "Tartalomjegyzék");
		final ContentTreeFrame tree = waitForFrame(ContentTreeFrame.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultMutableTreeNode product = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.tree.getModel().getRoot()).getChildAt(0);
				tree.tree.expandPath(new TreePath(product.getPath()));
				tree.tree.expandPath(new TreePath(((DefaultMutableTreeNode) product.getChildAt(0)).getPath()));
			}
		});
		return tree;
	}

	/** The page of the window once it holds the text, waited for. */
	public static String waitForPage(final ResultFrame frame, final String text) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				return frame.resultView.getText().contains(text) ? frame.resultView.getText() : null;
			}
		});
	}

	/** A click on the link of the window's page. */
	public static void clickLink(final ResultFrame frame, final String href) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					frame.resultView.fireHyperlinkUpdate(new HyperlinkEvent(frame.resultView, HyperlinkEvent.EventType.ACTIVATED, new URL(href)));
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
	}

	/**
	 * The document in a new window, as MainWindow.createDocumentFrame and openDocumentState open it
	 * past the access checks, on the main window shown as MainWindow.startApplication shows it (the
	 * window gets its size and the loader lays the text out for that width); waited for until it
	 * is shown and can be exported.
	 */
	public static DocumentFrame openDocument(final BasicSession session, final int key) throws Exception {
		return openDocument(session, key, null);
	}

	/** The document opened so, in a window of the size given (null: its own) before its text is laid out. */
	public static DocumentFrame openDocument(final BasicSession session, final int key, final Dimension size) throws Exception {
		final DocumentFrame[] frame = new DocumentFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				session.getDesktop().setVisible(true);
				DocumentState state = DocumentState.forDocument(session.getDocumentStore().getCachedDocument(key));
				frame[0] = new DocumentFrame(state);
				MainWindow.getDesktopPane().add(frame[0]);
				frame[0].show();
				if (size != null) {
					frame[0].setSize(size);
				}
				session.setActiveDocument(frame[0]);
				frame[0].setModel(state);
			}
		});
		for (int i = 0; i < 200 && !(isShown(frame[0], key) && DocumentExporter.canExport(frame[0].getDocLoader())); i++) {
			Thread.sleep(100);
		}
		assertTrue(isShown(frame[0], key));
		return frame[0];
	}

	/**
	 * The document shown as the user sees it when it is loaded: the loading overlay gone (the last
	 * step of onFirstLoadFinished, which builds the rows again and whose refresh clears the
	 * selection) and every row laid out.
	 */
	public static boolean isShown(DocumentFrame frame, int key) {
		DocumentModel model = frame.getPageController().getDocument();
		if (model == null || model.getContext() == null || model.getContext().getDocumentKey() != key
				|| frame.getGlassPane().isVisible() || model.getLines().isEmpty()) {
			return false;
		}
		for (Object line : model.getLines()) {
			DocumentLayout row = (DocumentLayout) line;
			if (row.getLineCount() == 0 || row.getHeight() == 0) {
				return false;
			}
		}
		return true;
	}
}
