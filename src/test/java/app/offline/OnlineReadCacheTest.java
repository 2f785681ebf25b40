package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.CacheItem;
import app.config.SqliteSettingsStore;
import app.database.ServerDataSource;
import app.license.AppState;
import app.login.BasicSession;
import app.util.AppConfig;
import enter.AppStart;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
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
	private static Process stub;

	@BeforeClass
	public static void onlineSessionWithCache() throws Exception {
		AppStart.getPaths().setPath(18, Files.createTempDirectory("settings").toFile().getAbsolutePath() + File.separator);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// under surefire the class path of the test JVM is a manifest-only jar
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		stub = new ProcessBuilder(java, "-cp", classPath, "stubs/server/DocumentServerStub.java",
				"--port", String.valueOf(port)).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
		}
		assertNotNull("the stand-in did not start", line);
		new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (IOException ignored) {
			}
		}).start();
		AppState.setServerHostDeprecated("127.0.0.1");
		AppState.setServerPortDeprecated(port);
		AppConfig.setAutoUpdateEnabled(true);

		String folder = Files.createTempDirectory("offlinecache").toFile().getAbsolutePath() + File.separator;
		BasicSession session = new BasicSession();
		SqliteSettingsStore store = new SqliteSettingsStore();
		store.setState(new CacheItem(store, folder, 256, true, false, true, true, true));
		session.setSession(store);
		session.setDocumentStore(new ServerDataSource());
		Field field = AppStart.class.getDeclaredField("session");
		field.setAccessible(true);
		field.set(null, session);
		// opened as at the start of the program: no version files loaded before
		OfflineCache.close();
		OfflineCache.reset();
	}

	@AfterClass
	public static void stopStub() {
		if (stub != null) {
			stub.destroy();
		}
	}

	private static void waitForCacheWrites() throws InterruptedException {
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

		stub.destroy();
		stub.waitFor();
		AppConfig.setAutoUpdateEnabled(false);
		assertArrayEquals(online, source.readBytes(LAW));

		// the next start, offline: the cache opens again, with no version files loaded yet
		OfflineCache.close();
		OfflineCache.reset();
		assertNotNull(OfflineCache.getConnection());
		assertArrayEquals(online, source.readBytes(LAW));
	}
}
