package app.search3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import com.sun.management.UnixOperatingSystemMXBean;
import enter.AppStart;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local full-text search: the Lucene index of the sample database searched with the program's
 * query, its hits given as the session's document records.
 */
public class SearchEngineTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.start();
	}

	@Test
	public void termIsFoundInTheDocumentThatHoldsIt() {
		Vector hits = new SearchEngine().search(new SearchQuery(new SearchPattern("kúria", true)));
		assertEquals(1, hits.size());
		assertEquals("BH 2026.1.", ((SearchResult) hits.get(0)).getSource().getTitle());
	}

	@Test
	public void repeatedSearchesLeaveNoIndexFileOpen() {
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		SearchEngine engine = new SearchEngine();
		engine.search(new SearchQuery(new SearchPattern("kúria", true)));
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			assertEquals(1, engine.search(new SearchQuery(new SearchPattern("kúria", true))).size());
		}
		assertTrue(os.getOpenFileDescriptorCount() < open + 10);
	}

	@Test
	public void withoutAnIndexTheSearchFindsNothing() {
		String updates = AppStart.getPaths().getPath(13), base = AppStart.getPaths().getPath(5);
		AppStart.getPaths().setPath(13, base + "none" + File.separator);
		AppStart.getPaths().setPath(5, base + "none" + File.separator);
		try {
			assertEquals(0, new SearchEngine().search(new SearchQuery(new SearchPattern("kúria", true))).size());
		} finally {
			AppStart.getPaths().setPath(13, updates);
			AppStart.getPaths().setPath(5, base);
		}
	}
}
