package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import enter.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import proxy.ProxyConfig;
import proxy.ProxyMode;

/**
 * settings.db in the settings folder (path 18): made from the bundled template, written and read
 * back by a second store as the next start does.
 */
public class SqliteSettingsStoreTest {

    private File folder;

    @Before
    public void pointSettingsFolderAtTempDir() throws Exception {
        folder = Files.createTempDirectory("settings").toFile();
        AppStart.getPaths().setPath(18, folder.getAbsolutePath() + File.separator);
    }

    @Test
    public void viewSettingsProxyAndNotesSurviveTheNextStart() {
        SqliteSettingsStore store = new SqliteSettingsStore();
        assertTrue(new File(folder, "settings.db").length() > 0);

        ViewSettings view = store.getProject();
        view.setHitTitlesOnly(true);
        view.setFitWidth(true);
        store.setProject(view, true);

        ProxyConfig proxy = new ProxyConfig();
        proxy.setMode(ProxyMode.USE_CUSTOM);
        proxy.setHost("127.0.0.1");
        proxy.setPort(3128);
        // no user name or password: the store encodes those with AppState.xorText, whose key the
        // repository does not hold
        store.setProxyConfig(proxy);

        store.saveUserNote(12, 3, "note", "sub", "foot");
        store.closeConnection();

        SqliteSettingsStore next = new SqliteSettingsStore();
        assertTrue(next.getProject().isHitTitlesOnly());
        assertTrue(next.getProject().isFitWidth());
        ProxyConfig read = next.getProxyConfig();
        assertEquals(ProxyMode.USE_CUSTOM, read.getMode());
        assertEquals("127.0.0.1", read.getHost());
        assertEquals(3128, read.getPort());
        assertEquals("note", ((UserNote) next.getUserNotes(12).get(3)).getText());
        next.closeConnection();
    }

    @Test
    public void notesAreUpdatedInPlaceAndDeletedByANullTitle() {
        SqliteSettingsStore store = new SqliteSettingsStore();
        store.saveUserNote(7, 1, "first", null, null);
        store.saveUserNote(7, 1, "second", null, null);
        store.saveUserNote(7, 2, "other", null, null);
        assertEquals(2, store.getUserNotes(7).size());
        assertEquals("second", ((UserNote) store.getUserNotes(7).get(1)).getText());

        store.saveUserNote(7, 1, null, null, null);
        assertNull(store.getUserNotes(7).get(1));
        assertEquals(1, store.getUserNotes(7).size());
        store.closeConnection();
    }

    @Test
    public void aStringListIsReadBackFromItsOwnList() {
        SqliteSettingsStore store = new SqliteSettingsStore();
        store.setRow(0, new String[] {"first"});
        store.setRow(1, new String[] {"second"});
        assertEquals("second", store.getRow(1)[0]);
        store.closeConnection();
    }

    @Test
    public void theListOfSavedFormsSurvivesTheNextStart() {
        SqliteSettingsStore store = new SqliteSettingsStore();
        String dir = folder.getAbsolutePath() + File.separator;
        store.getRecent().add(dir, dir + "berlet.frm");
        store.getRecent().add(dir, dir + "meghatalmazas.frm");
        store.getRecent().remove(dir, dir + "berlet.frm");
        store.saveRecentItems();
        store.closeConnection();

        SqliteSettingsStore next = new SqliteSettingsStore();
        assertEquals(1, next.getRecent().getEntries().size());
        FavoriteItem item = (FavoriteItem) next.getRecent().getEntries().get(0);
        assertEquals(dir, item.getDirectory());
        assertEquals("meghatalmazas.frm", item.getFileName());
        next.closeConnection();
    }

    @Test
    public void anUnreadableDatabaseIsReplacedByTheTemplate() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder, "settings.db"));
        out.write("not a database".getBytes("UTF-8"));
        out.close();

        SqliteSettingsStore store = new SqliteSettingsStore();
        assertFalse(store.getProject().isHitTitlesOnly());
        store.saveUserNote(1, 1, "kept", null, null);
        store.closeConnection();
        assertEquals("kept", ((UserNote) new SqliteSettingsStore().getUserNotes(1).get(1)).getText());
    }
}
