package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.database.FavoritesTree;
import app.database.SourceMode;
import enter.AppStart;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The program's start, as far as it goes on a display: AppStart.main with the local product
 * switch, on the sample database of stubs/datagen, loads the database, brings up the main window
 * with its menus and the content tree, and a menu item opens its window on the desktop.
 */
public class MainWindowTest {

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    @Test(timeout = 240000)
    public void startReachesTheMainWindowWhoseMenuItemOpensItsWindow() throws Exception {
        File root = Files.createTempDirectory("start").toFile();
        File products = new File(root, "products");
        File home = new File(root, "home");
        assertTrue(home.mkdirs());
        SampleSession.generate(products);

        // switches left over from another test in this JVM must not reach this start
        Field settings = AppStart.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Map) settings.get(null)).clear();
        AppStart.main(new String[] { "/l", "/maindb=" + products.getAbsolutePath(), "/profile=" + home.getAbsolutePath() });

        final MainWindow window = waitForMainWindow();
        assertEquals(SourceMode.DB_READY, AppStart.getSession().getDocumentStore().getMode());
        assertSame(window, AppStart.getSession().getDesktop());
        // the start with "/l" keeps the local records that a start without it deletes
        assertTrue(new File(products, "info_rec" + File.separator + "infr.dat").isFile());

        // the start's own dialogs (registration of the unregistered copy, offline use) are closed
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

        // the start page the start opens after its dialogs
        SampleSession.waitForFrame(WelcomeFrame.class);

        JMenuBar bar = window.getJMenuBar();
        List titles = new ArrayList();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            titles.add(bar.getMenu(i).getText());
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Fájl", "Keresés", "Dokumentumok", "Nézet", "Ablak", "Súgó")));
        assertSame(MainWindow.getDesktopPane(), MainWindow.getContentTree().getDesktopPane());
        // the content tree was filled: favourites, history and saved searches at least
        assertTrue(FavoritesTree.getRootNode().getChildCount() >= 3);

        SampleSession.clickMenu("Súgó", "Rendszerinformáció");
        JInternalFrame opened = MainWindow.findFrame("SystemInformation");
        assertTrue(String.valueOf(opened), opened instanceof SystemInformationWindow);
        assertTrue(opened.isVisible());
        assertEquals(opened, MainWindow.getDesktopPane().getSelectedFrame());
    }

    private static MainWindow waitForMainWindow() throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            MainWindow window = MainWindow.getInstance();
            if (window != null && window.isShowing()) {
                return window;
            }
            Thread.sleep(250);
        }
        throw new AssertionError("the main window did not come up");
    }
}
