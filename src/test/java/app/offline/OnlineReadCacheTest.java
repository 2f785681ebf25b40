package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.AbstractWorkspace;
import app.config.OfflineCacheSettings;
import app.database.ServerDataSource;
import app.database.SourceMode;
import app.form.FormSession;
import app.login.BasicSession;
import app.search2.SampleSession;
import app.util.AppConfig;
import enter.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A document read online through ServerDataSource, from the document server stand-in
 * (stubs/server/DocumentServerStub.java) on a free loopback port, lands complete (its text and its
 * rows) in the offline cache on a cache folder the test makes, and is read back through
 * ServerDataSource with the stand-in stopped, also at the next start: the cache opens again with
 * the server down and the data source loads the records it keeps. Before that, while online, the
 * speed test of the main window's menu measures the reading from the server and the writing into
 * the cache folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineReadCacheTest {
	private static final int LAW = 40101;

	@BeforeClass
	public static void onlineSessionWithCache() throws Exception {
		BasicSession session = SampleSession.startOnline();
		AbstractWorkspace store = session.getSession();
		// the offline settings saved as OfflineCachePanel saves them: enabled on a folder of the test
		OfflineCacheSettings state = store.getOfflineCacheSettings();
		state.setPath(Files.createTempDirectory("offlinecache").toFile().getAbsolutePath() + File.separator);
		state.setEnabled(true);
		state.setChecked(true);
		store.setOfflineCacheSettings(state);
		// opened as at the start of the program: no version files loaded before, then the records
		// and lists read
		OfflineCache.close();
		OfflineCache.reset();
		session.getDocumentStore().reload();
		waitForCacheWrites();
	}

	static void waitForCacheWrites() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		OfflineExecutor.dispatch(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await();
	}

	@Test
	public void cacheSpeedIsMeasuredOnline() throws Exception {
		SampleSession.clickMenu("Súgó", "Sebesség teszt");
		waitForCacheWrites();
		assertTrue(ContentStreams.getReadSpeed() > 0);
		assertTrue(ContentStreams.getWriteSpeed() > 0);
	}

	@Test
	public void documentReadOnlineIsReadBackOfflineWithTheServerStopped() throws Exception {
		ServerDataSource source = (ServerDataSource) AppStart.getSession().getDocumentStore();
		// the text as the document window reads it, then the info its loader saves when done
		assertFalse(source.findDocument(LAW).getBody().isEmpty());
		byte[] online = source.readBytes(LAW);
		DocumentInfos.queueDocumentInfoSave(LAW, true, true);
		waitForCacheWrites();
		assertTrue(OfflineCache.fileExists(LAW, null, DocumentFileType.BODY));
		assertTrue(OfflineCache.fileExists(LAW, null, DocumentFileType.ROWS));
		assertEquals(LAW, DocumentInfos.loadDocumentInfo(LAW).getDocumentKey());

		// the server goes away: the cached copy is read
		FormSession.stopServer();
		assertArrayEquals(online, source.readBytes(LAW));

		// the next start, with the server down: the cache opens again, with no version files
		// loaded yet, and the start's data source loads the records it keeps
		AppConfig.setAutoUpdateEnabled(true);
		OfflineCache.close();
		OfflineCache.reset();
		assertNotNull(OfflineCache.getConnection());
		assertTrue(AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled());
		ServerDataSource next = new ServerDataSource();
		AppStart.getSession().setDocumentStore(next);
		next.reload();
		assertEquals(SourceMode.DB_READY, next.getMode());
		assertArrayEquals(online, next.readBytes(LAW));
	}
}
