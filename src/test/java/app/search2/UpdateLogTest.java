package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import enter.AppStart;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local server mode (the /server switch) on the sample database of stubs/datagen, an
 * unregistered copy (the registration dialog closed): Súgó › Frissítési napló › Azonnali frissítés
 * asks the server's update worker for a pass. The log is cleared, the time stamped, and the pass's
 * own messages fill the table: its registration check finds no product with an active
 * registration, the rollback, the server started again.
 */
public class UpdateLogTest {

    static int port;
    private static List<Object> registered;
    private static String waiting;

    @BeforeClass
    public static void startServer() throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        File products = new File(root, "products");
        File home = new File(root, "home");
        assertTrue(home.mkdirs());
        SampleSession.generate(products);
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        SampleSession.startProgram("/l", "/server", "/listenerport=" + port, "/maindb=" + products.getAbsolutePath(),
                "/updatedb=" + new File(products, "updates").getAbsolutePath(), "/profile=" + home.getAbsolutePath());
        registered = new ArrayList<Object>(AppStart.getSession().getAccessRights().getProducts());
        SampleSession.clickMenu("Súgó", "Frissítési napló");
        waiting = SampleSession.onEdt(() -> ((JTextField) FormSession.find(MainWindow.logPanel, JTextField.class, null)).getText());
    }

    @AfterClass
    public static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    /** Azonnali frissítés pressed: the log's texts once the pass has ended. */
    static List<String> runPass() throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) FormSession.find(MainWindow.logPanel, AbstractButton.class, "Azonnali frissítés")).doClick());
        final JTable table = (JTable) FormSession.find(MainWindow.logPanel, JTable.class, null);
        List<String> texts = new ArrayList<String>();
        long end = System.currentTimeMillis() + 60000;
        while (!texts.contains("Frissítés befejezve")) {
            assertTrue("the pass did not end: " + texts, System.currentTimeMillis() < end);
            Thread.sleep(200);
            texts = SampleSession.onEdt(() -> {
                List<String> rows = new ArrayList<String>();
                for (int row = 0; row < table.getRowCount(); row++) {
                    rows.add(String.valueOf(table.getValueAt(row, 3)));
                }
                return rows;
            });
        }
        return texts;
    }

    @Test(timeout = 240000)
    public void refreshInServerModeFillsTheLogWithTheUpdatesMessages() throws Exception {
        List<String> texts = runPass();
        assertNotEquals(waiting, SampleSession.onEdt(() -> ((JTextField) FormSession.find(MainWindow.logPanel, JTextField.class, null)).getText()));
        assertEquals(texts.toString(), "Jogkódex frissítése", texts.get(0));
        int check = texts.indexOf("Regisztrációs információk beolvasása...");
        assertEquals(texts.toString(), "A kiszolgálón nem található aktív regisztrációval rendelkező termék.", texts.get(check + 1));
        assertFalse(texts.toString(), texts.contains("Beolvasva."));
        assertTrue(texts.toString(), texts.contains("Visszaállítás befejezve.") && texts.contains("Kiszolgáló elindítva."));
    }

    @Test(timeout = 240000)
    public void thePassRegistersNoProduct() throws Exception {
        runPass();
        assertEquals(registered, AppStart.getSession().getAccessRights().getProducts());
    }
}
