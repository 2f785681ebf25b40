package app.search2;

import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local server mode of UpdateLogTest: a connection to the listener port that sends nothing
 * gives its slot back, so the next Azonnali frissítés stops the server and runs through.
 */
public class ServerConnectionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UpdateLogTest.startServer();
    }

    @AfterClass
    public static void closeWindows() throws Exception {
        UpdateLogTest.closeWindows();
    }

    @Test(timeout = 240000)
    public void aConnectionThatSendsNothingDoesNotStopTheNextPass() throws Exception {
        new Socket("127.0.0.1", UpdateLogTest.port).close();
        assertTrue(UpdateLogTest.runPass().contains("Kiszolgáló elindítva."));
    }
}
