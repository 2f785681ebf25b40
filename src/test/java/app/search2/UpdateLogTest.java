package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The local server mode (the /server switch) on the sample database of stubs/datagen: Súgó ›
 * Frissítési napló › Azonnali frissítés asks the server's update worker for a pass. The log is
 * cleared, the time stamped, and the pass's own messages fill the table as far as it gets here
 * (no update server: its error, the rollback, the server started again).
 */
public class UpdateLogTest {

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
    public void refreshInServerModeFillsTheLogWithTheUpdatesMessages() throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        File products = new File(root, "products");
        File home = new File(root, "home");
        assertTrue(home.mkdirs());
        SampleSession.generate(products);
        SampleSession.startProgram("/l", "/server", "/listenerport=0", "/maindb=" + products.getAbsolutePath(),
                "/updatedb=" + new File(products, "updates").getAbsolutePath(), "/profile=" + home.getAbsolutePath());

        SampleSession.clickMenu("Súgó", "Frissítési napló");
        final String waiting = SampleSession.onEdt(() -> ((JTextField) FormSession.find(MainWindow.logPanel, JTextField.class, null)).getText());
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
        assertNotEquals(waiting, SampleSession.onEdt(() -> ((JTextField) FormSession.find(MainWindow.logPanel, JTextField.class, null)).getText()));
        assertEquals(texts.toString(), "Jogkódex frissítése", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Visszaállítás befejezve.") && texts.contains("Kiszolgáló elindítva."));
    }
}
