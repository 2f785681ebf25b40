package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.database.FavoritesTree;
import app.database.SourceMode;
import enter.AppStart;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

        final MainWindow window = SampleSession.startProgram("/l", "/maindb=" + products.getAbsolutePath(), "/profile=" + home.getAbsolutePath());
        assertEquals(SourceMode.DB_READY, AppStart.getSession().getDocumentStore().getMode());
        assertSame(window, AppStart.getSession().getDesktop());
        // the start with "/l" keeps the local records that a start without it deletes
        assertTrue(new File(products, "info_rec" + File.separator + "infr.dat").isFile());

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
}
