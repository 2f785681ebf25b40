package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.AbstractWorkspace;
import app.config.CacheItem;
import app.database.ServerDataSource;
import app.form.FormSession;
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
 * (stubs/server/DocumentServerStub.java) on a free loopback port, lands in the offline cache on a
 * cache folder the test makes, and is read back through ServerDataSource with the program offline
 * and the stand-in stopped, also after the cache is opened again offline (the next start). Before
 * that, while online, the speed test measures the reading from the server and the writing into the
 * cache folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineReadCacheTest {
	private static final int LAW = 40101;

	@BeforeClass
	public static void onlineSessionWithCache() throws Exception {
		AbstractWorkspace store = FormSession.restart().getSession();
		String folder = Files.createTempDirectory("offlinecache").toFile().getAbsolutePath() + File.separator;
		store.setState(new CacheItem(store, folder, 256, true, false, true, true, true));
		FormSession.online();
		// opened as at the start of the program: no version files loaded before
		OfflineCache.close();
		OfflineCache.reset();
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
		ContentStreams.runSpeedTest(true, true);
		waitForCacheWrites();
		assertTrue(ContentStreams.getReadSpeed() > 0);
		assertTrue(ContentStreams.getWriteSpeed() > 0);
	}

	@Test
	public void documentReadOnlineIsReadBackOfflineWithTheServerStopped() throws Exception {
		ServerDataSource source = (ServerDataSource) AppStart.getSession().getDocumentStore();
		byte[] online = source.readBytes(LAW);
		assertNotNull(online);
		waitForCacheWrites();
		assertTrue(OfflineCache.hasTempFile(LAW, null, DocumentFileType.BODY));

		// the rows the document window fetches with it, then the info the loader saves when done
		DocumentInfos.saveFile(LAW, DocumentFileType.ROWS.getSuffix(), new byte[] { 1, 2, 3 });
		DocumentInfos.queueDocumentInfoSave(LAW, true, true);
		waitForCacheWrites();

		FormSession.stopServer();
		AppConfig.setAutoUpdateEnabled(false);
		assertArrayEquals(online, source.readBytes(LAW));

		// the next start, offline: the cache opens again, with no version files loaded yet
		OfflineCache.close();
		OfflineCache.reset();
		assertNotNull(OfflineCache.getConnection());
		assertArrayEquals(online, source.readBytes(LAW));
	}
}
