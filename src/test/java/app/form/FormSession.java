package app.form;

import app.config.OfflineCacheSettings;
import app.database.FavoritesTree;
import app.database.ServerDataSource;
import app.form.editor.FormEditorPanel;
import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.license.AppState;
import app.config.SqliteSettingsStore;
import app.license.UiResources;
import app.login.BasicSession;
import app.search2.MainWindow;
import app.util.AppConfig;
import enter.AppStart;
import proxy.ProxyHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * The session the form window reads its colours and settings from, as AppStart makes it, on a
 * settings folder of its own, with the session's look and feel and its colours installed.
 */
public final class FormSession {

    private static BasicSession session;

    private FormSession() {
    }

    public static synchronized BasicSession start() throws Exception {
        // another test may have put its own session in place since
        if (session != null && AppStart.getSession() == session) {
            return session;
        }
        File folder = Files.createTempDirectory("settings").toFile();
        AppStart.getPaths().setPath(18, folder.getAbsolutePath() + File.separator);
        session = new BasicSession();
        SqliteSettingsStore store = new SqliteSettingsStore();
        // the offline cache is answered once (switched off), so saving the settings asks nothing
        store.setOfflineCacheSettings(new OfflineCacheSettings(store, folder.getAbsolutePath() + File.separator, 256, false, false, true, true, true));
        session.setSession(store);
        setField(AppStart.class, null, "session", session);
        UiResources.installLookAndFeel(session.getSession().getProject().getLookAndFeelClass());
        return session;
    }

    /** A new session on new settings, as start() makes it, for a test that changes the settings. */
    public static synchronized BasicSession restart() throws Exception {
        session = null;
        return start();
    }

    private static Process stub;
    private static int port;
    /** Switches of the stand-in's own (e.g. --state S) for the stand-in started next. */
    public static String[] stubSwitches = {};

    /**
     * The program's main window on the session, as the start shows it (its form menu attached);
     * dispose it after the test.
     */
    public static MainWindow mainWindow() throws Exception {
        BasicSession session = start();
        setField(app.login.MainWindow.class, session, "libraryTree", new FavoritesTree());
        return mainWindow(session, true);
    }

    /**
     * MainWindow.startApplication: the main window of the session, given its size (the document
     * loader lays the text out for its width); shown when visible is true.
     */
    public static MainWindow mainWindow(final BasicSession session, final boolean visible) throws Exception {
        final MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new MainWindow();
                setField(app.login.MainWindow.class, session, "desktop", window[0]);
                AppState.setDataStore(window[0]);
                window[0].setSize(1100, 800);
                window[0].setVisible(visible);
            }
        });
        return window[0];
    }

    /** The main window of mainWindow() around each test of a class (a JUnit rule): disposed after the test. */
    public static class MainWindowRule extends ExternalResource {
        public MainWindow window;

        protected void before() throws Exception {
            window = mainWindow();
        }

        protected void after() {
            try {
                SwingUtilities.invokeAndWait(window::dispose);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The pixels of a printed page that are not white. */
    public static int inkOf(BufferedImage page) {
        int ink = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                if (page.getRGB(x, y) != Color.WHITE.getRGB()) {
                    ink++;
                }
            }
        }
        return ink;
    }

    /** Sets a field the program keeps to itself, as the start does (the session, its main window, its tree). */
    public static void setField(Class owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Online, as the /i start with /srv, /port, /fsrv and /fport pointing at the document server
     * stand-in (stubs/server/DocumentServerStub.java), started once on a free loopback port and
     * stopped when the tests end: the session's document store is the server's.
     */
    public static synchronized BasicSession online() throws Exception {
        BasicSession session = start();
        pointAt(serverPort());
        AppConfig.setAutoUpdateEnabled(true);
        // the proxy settings of the session, as the start applies them
        ProxyHelper.applySettings(session.getSession().getProxyConfig());
        session.setDocumentStore(new ServerDataSource());
        return session;
    }

    /** Stops the stand-in online() started, as when the server goes away; the next online() starts it again. */
    public static synchronized void stopServer() throws InterruptedException {
        stub.destroy();
        stub.waitFor();
        stub = null;
    }

    /** The port of the stand-in online() uses (account demo, password titok), started once on a free loopback port. */
    public static synchronized int serverPort() throws Exception {
        if (stub == null) {
            startStub();
        }
        return port;
    }

    /** The switches /srv, /port, /fsrv and /fport: the document server at the loopback port. */
    public static void pointAt(int serverPort) {
        AppState.setServerHostDeprecated("127.0.0.1");
        AppState.setServerPortDeprecated(serverPort);
        AppState.setSecondaryHostDeprecated("127.0.0.1");
        AppState.setSecondaryPortDeprecated(serverPort);
    }

    private static void startStub() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs/server/DocumentServerStub.java",
                "--port", "0", "--user", "demo", "--password", "titok");
        builder.command().addAll(Arrays.asList(stubSwitches));
        stub = builder.redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                stub.destroy();
            }
        });
        final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening on")) {
        }
        if (line == null) {
            throw new IOException("the stand-in did not start");
        }
        port = Integer.parseInt(line.replaceAll(".*http://127\\.0\\.0\\.1:(\\d+).*", "$1"));
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (IOException ignored) {
                }
            }
        };
        drain.setDaemon(true);
        drain.start();
    }

    /** What the user does in a dialog, on the event thread. */
    public interface Answer {
        void answer(Dialog dialog) throws Exception;
    }

    /**
     * Waits (in the background, up to 20 s) for a shown dialog whose title holds titlePart and
     * answers it on the event thread. Call it before the action that opens the dialog.
     */
    public static void whenDialog(final String titlePart, final Answer answer) {
        Thread watcher = new Thread() {
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (final Window window : Window.getWindows()) {
                        if (window instanceof Dialog && window.isShowing()
                                && String.valueOf(((Dialog) window).getTitle()).contains(titlePart)) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        answer.answer((Dialog) window);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        window.dispose();
                                    }
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Picks the file in the file dialog whose title holds titlePart; call it before the action. */
    public static void whenFileDialog(String titlePart, final File file) {
        whenDialog(titlePart, new Answer() {
            public void answer(Dialog dialog) {
                JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class, null);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /** Presses the button of the dialog whose title holds titlePart; call it before the action. */
    public static void whenDialogPress(String titlePart, final String button) {
        whenDialog(titlePart, new Answer() {
            public void answer(Dialog dialog) {
                ((JButton) find(dialog, JButton.class, button)).doClick();
            }
        });
    }

    /** Clicks the button with the given text or tooltip under root, on the event thread. */
    public static void click(Container root, String text) throws Exception {
        final AbstractButton button = (AbstractButton) find(root, AbstractButton.class, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** The form window's editor on a new form of the first predefined paper size, in design or fill mode. */
    public static FormEditorPanel editor(boolean design) {
        XmlDocument document = new XmlDocument();
        document.setPaperSize((PaperSize) PaperSize.getPredefined().get(0));
        return new FormEditorPanel(null, document, design);
    }

    /** A text field as the designer puts it on a page of the form, with its pattern and value. */
    public static FormNode field(String name, int page, String pattern, String value) {
        FormNode node = new FormNode();
        node.setLabel(name);
        node.setNodeType((byte) 7);
        node.setPageNumber((short) page);
        node.setPattern(pattern);
        node.setInputText(value);
        return node;
    }

    /** The node placed on its page from (x1, y1) to (x2, y2), in tenths of a millimetre. */
    public static FormNode at(FormNode node, int x1, int y1, int x2, int y2) {
        node.setStartX(x1);
        node.setStartY(y1);
        node.setEndX(x2);
        node.setEndY(y2);
        return node;
    }

    /** The mouse at (x, y) tenths of a millimetre on the page, as the canvas shows it. */
    public static void mouse(final app.drawing.FormEditorPanel canvas, final int id, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, Math.round(PaperSize.tenthsMmToPx(x) * canvas.getScale()) + canvas.getOffsetX() + 5,
                Math.round(PaperSize.tenthsMmToPx(y) * canvas.getScale()) + canvas.getOffsetY() + 5, 1, false, MouseEvent.BUTTON1)));
        // the repaint the canvas asked for
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The first component of the given kind under root, or the first button with the given text or tooltip. */
    public static Component find(Container root, Class kind, String text) {
        for (Component c : root.getComponents()) {
            if (kind.isInstance(c) && (text == null || (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
                    || text.equals(((AbstractButton) c).getToolTipText()))))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, kind, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
