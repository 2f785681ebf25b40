package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.AbstractWorkspace;
import app.config.OfflineCacheSettings;
import app.database.ServerDataSource;
import app.form.FormSession;
import app.login.BasicSession;
import app.search.FlagFile;
import app.util.AppConfig;
import base.DocumentRecord;
import enter.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The offline cache on a cache folder the test makes, as the session opens it with the program
 * offline: document files saved through the cache's own write path (DocumentInfos.saveFile, then
 * the document info) land in the folder, are served by ContentStreams.openStream, are listed in
 * the cache database and deleted, and the least recently used document is evicted past the
 * 1 MB limit.
 */
public class OfflineCacheTest {
	private static final int[] IDS = { 20001, 20002, 20003 };

	@BeforeClass
	public static void openCacheOnTempFolder() throws Exception {
		String folder = Files.createTempDirectory("offlinecache").toFile().getAbsolutePath() + File.separator;
		AppConfig.setAutoUpdateEnabled(false);

		// The version flags the index reads from the cache folder while offline.
		FlagFile vinf = new FlagFile(new File(folder + "vinf.dat"), false);
		for (int id : IDS) {
			vinf.setValue(id, (byte) 3);
		}
		vinf.flush();
		new FlagFile(new File(folder + "vinf2.dat"), false);

		BasicSession session = FormSession.restart();
		AbstractWorkspace store = session.getSession();
		store.setOfflineCacheSettings(new OfflineCacheSettings(store, folder, 1, true, false, true, true, true));
		session.setDocumentStore(new ServerDataSource() {
			{
				// the records the server sent earlier
				for (int id : IDS) {
					DocumentRecord record = new DocumentRecord();
					record.setDocumentKey(id);
					record.setMode((byte) 3);
					documents.put(id, record);
				}
			}
		});
		// opened as at the start of the program: no version files loaded before
		OfflineCache.close();
		OfflineCache.reset();
	}

	private static void saveDocument(int id, byte[] body) throws Exception {
		DocumentInfos.saveFile(id, DocumentFileType.BODY.getSuffix(), body);
		DocumentInfos.saveFile(id, DocumentFileType.ROWS.getSuffix(), new byte[] { 1, 2, 3 });
		DocumentInfos.saveDocumentInfo(id, true);
		OnlineReadCacheTest.waitForCacheWrites();
		Thread.sleep(5);
	}

	private static byte[] serve(int id) throws Exception {
		InputStream in = ContentStreams.openStream("GEI2" + id);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void savedDocumentIsServedOfflineListedAndDeleted() throws Exception {
		byte[] body = "<body>offline</body>".getBytes("UTF-8");
		saveDocument(20001, body);

		assertTrue(new File(OfflineCache.getFilePath(20001, null, DocumentFileType.BODY)).isFile());
		assertArrayEquals(body, serve(20001));
		assertEquals(20001, DocumentInfos.loadDocumentInfo(20001).getDocumentKey());
		assertTrue(OfflineCache.getDocumentSize(20001) >= 0);

		OfflineCache.deleteFiles(20001, new DocumentFileType[0]);
		assertNull(serve(20001));
	}

	@Test
	public void leastRecentlyUsedDocumentIsEvictedPastTheLimit() throws Exception {
		saveDocument(20002, new byte[600 * 1024]);
		saveDocument(20003, new byte[600 * 1024]);

		assertNull(serve(20002));
		assertEquals(-128, OfflineCache.getDocumentVersions().getValue(20002));
		assertEquals(600 * 1024, serve(20003).length);
		assertFalse(AppStart.getSession().getSession().getOfflineCacheSettings().getSize() > 1024 * 1024);
	}
}
