package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.offline.DocumentFileType;
import app.offline.OfflineCache;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The offline settings (Fájl › Offline beállítások): Mentés takes the folder typed into the path
 * field, as Enter does. A folder that can't be made is refused with the panel's message; one that
 * can is made and the cache files of the documents cached next go there.
 */
public class OfflineCachePanelTest {

	@Test
	public void saveTakesTheFolderTypedIntoThePathField() throws Exception {
		SampleSession.startOnline();
		SampleSession.clickMenu("Fájl", "Offline beállítások");
		OfflineCachePanel panel = SampleSession.waitForFrame(FileUtils.class).panel;
		File folder = new File(Files.createTempDirectory("offline").toFile(), "typed");
		SwingUtilities.invokeAndWait(() -> {
			panel.enableCheck.setSelected(true);
			panel.pathField.setText(new File(folder, "deeper").getPath());
			panel.saveButton.doClick();
		});
		assertEquals("<html>A kiválasztott mentési útvonal nem hozható létre!</html>", SampleSession.onEdt(panel.warningLabel::getText));
		SwingUtilities.invokeAndWait(() -> {
			panel.pathField.setText(folder.getPath());
			panel.saveButton.doClick();
		});
		assertTrue(OfflineCache.getFilePath(40101, null, DocumentFileType.BODY).startsWith(folder.getPath() + File.separator));
	}
}
