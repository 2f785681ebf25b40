package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The folder set-up that the start switches ("profile", "settingsdir", "maindb") feed: initPaths
 * derives the per-user settings folders from the profile dir and the settings folder name.
 */
public class AppConfigTest {

    /** A program start run by another test in this JVM has already locked the settings folder name. */
    @Before
    public void unlockSettingsFolderName() throws Exception {
        Field locked = AppConfig.class.getDeclaredField("settingsDirLocked");
        locked.setAccessible(true);
        locked.set(null, Boolean.FALSE);
    }

    @Test
    public void initPathsBuildsUserFoldersFromSettingsAndLocksTheName() throws Exception {
        File profile = Files.createTempDirectory("profile").toFile();
        AppConfig.setUserProfileDir(profile.getAbsolutePath());
        AppConfig.setSettingsFolderName(".testpub");

        AppConfig paths = new AppConfig();
        paths.setPath(2, profile.getAbsolutePath() + File.separator + "db");
        assertTrue(paths.initPaths());

        String settings = profile.getAbsolutePath() + File.separator + ".testpub" + File.separator;
        assertEquals(settings, paths.getPath(18));
        assertEquals(settings + "user" + File.separator, paths.getPath(19));
        assertTrue(new File(paths.getPath(19)).isDirectory());
        // the product folder gets its separator before the data folders are built on it
        assertEquals(paths.getPath(2) + "docs" + File.separator, paths.getPath(3));
        assertTrue(paths.getPath(2).endsWith(File.separator));

        try {
            AppConfig.setSettingsFolderName(".other");
            fail("the settings folder name must not change after initPaths");
        } catch (RuntimeException expected) {
        }
    }
}
