package enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import app.license.AppState;
import app.login.BasicSession;
import app.util.AppConfig;

import org.junit.Before;
import org.junit.Test;

/**
 * The start switches: "/name" and "/name=value" arguments, merged with the ini file that "/ini"
 * names in path 9.
 */
public class AppStartTest {

    private File folder;

    @Before
    public void clearSwitchesAndPointPath9AtTempDir() throws Exception {
        Field settings = AppStart.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Map) settings.get(null)).clear();
        folder = Files.createTempDirectory("ini").toFile();
        AppStart.getPaths().setPath(9, folder.getAbsolutePath() + File.separator);
    }

    private static void loadArgs(String... args) throws Exception {
        Method m = AppStart.class.getDeclaredMethod("loadArgs", String[].class);
        m.setAccessible(true);
        m.invoke(null, (Object) args);
    }

    private static void applySettings() throws Exception {
        Method m = AppStart.class.getDeclaredMethod("applySettings");
        m.setAccessible(true);
        m.invoke(null);
    }

    private static String arg(String name) throws Exception {
        Method m = AppStart.class.getDeclaredMethod("getArg", String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, name);
    }

    private static boolean flag(String name) throws Exception {
        Method m = AppStart.class.getDeclaredMethod("isFlagSet", String.class);
        m.setAccessible(true);
        return ((Boolean) m.invoke(null, name)).booleanValue();
    }

    private void writeIni(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void switchesBecomeFlagsAndValues() throws Exception {
        loadArgs("/i", "/ver=11", "/limit=yes", "debuglog", "/proxy_server=a=b");

        assertTrue(flag("i"));
        assertEquals("11", arg("ver"));
        // only a bare switch (value "1") is a flag
        assertFalse(flag("limit"));
        // arguments without '/' are ignored
        assertNull(arg("debuglog"));
        assertFalse(flag("yes"));
        assertEquals("a=b", arg("proxy_server"));
    }

    @Test
    public void iniFileAddsSwitchesAndTheCommandLineWins() throws Exception {
        writeIni("args.ini", "i=1\nver=10\nmaindb=/data/\n");
        writeIni("other.ini", "server=1\n");

        loadArgs("/ini", "/ver=12");
        assertTrue(flag("i"));
        assertEquals("/data/", arg("maindb"));
        assertEquals("12", arg("ver"));

        loadArgs("/ini=other.ini");
        assertTrue(flag("server"));
    }

    @Test
    public void onlyTheYesSwitchStopsBeforeTheSessionAndTheLocalSwitchKeepsTheDatabase() throws Exception {
        try {
            // args.ini of the README start: the local product, no "yes"
            writeIni("args.ini", "l=1\nprofile=" + folder.getAbsolutePath().replace('\\', '/') + "\n");
            loadArgs("/ini");
            applySettings();
            // main goes on to session.initialize only while flag H is off
            assertFalse(AppState.isFlagH());
            // flag F keeps main from deleting the records file of the local database
            assertTrue(AppConfig.flagF);
            assertTrue(AppStart.getSession() instanceof BasicSession);

            loadArgs("/yes", "/profile=" + folder.getAbsolutePath());
            applySettings();
            assertTrue(AppState.isFlagH());
        } finally {
            AppState.setFlagH(false);
            AppConfig.flagF = false;
        }
    }
}
