package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.SqliteSettingsStore;
import app.database.FavoritesTree;
import app.login.BasicSession;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window as the session creates it: its menus come up, and a menu item opens its window
 * on the desktop.
 */
public class MainWindowTest {

    private BasicSession session;
    private MainWindow window;

    @Before
    public void startSession() throws Exception {
        File folder = Files.createTempDirectory("settings").toFile();
        AppStart.getPaths().setPath(18, folder.getAbsolutePath() + File.separator);
        session = new BasicSession();
        session.setSession(new SqliteSettingsStore());
        setField(app.login.MainWindow.class, session, "libraryTree", new FavoritesTree());
        setField(AppStart.class, null, "session", session);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window = new MainWindow();
                setField(app.login.MainWindow.class, session, "desktop", window);
                window.setSize(1000, 700);
                window.setVisible(true);
            }
        });
    }

    @After
    public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
    }

    @Test
    public void mainWindowComesUpWithItsMenusAndAMenuItemOpensItsWindow() throws Exception {
        JMenuBar bar = window.getJMenuBar();
        List titles = new ArrayList();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            titles.add(bar.getMenu(i).getText());
        }
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("Fájl", "Keresés", "Dokumentumok", "Nézet", "Ablak", "Súgó")));
        assertEquals(window.getDesktopPane(), MainWindow.getInstance().getDesktopPane());

        final JMenuItem item = findItem(bar, "Rendszerinformáció");
        assertNotNull(item);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        JInternalFrame opened = MainWindow.findFrame("SystemInformation");
        assertTrue(opened instanceof SystemInformationWindow);
        assertTrue(opened.isVisible());
        assertEquals(opened, MainWindow.getDesktopPane().getSelectedFrame());
    }

    private static JMenuItem findItem(JMenuBar bar, String text) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        return null;
    }

    private static void setField(Class owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
