package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The file naming rules of the offline cache, on a record folder of a cache folder the test makes:
 * which files deleteFiles (DocumentTypeFilter), removeTempSuffix (TempFileFilter) and hasFiles
 * (SingleTypeFileFilter) pick, and which content type an online request id is served from.
 * (OfflineCache, DocumentInfos and ContentStreams reach the session through AppStart, which does
 * not compile yet, so the database path itself is not run here.)
 */
public class CacheFileFiltersTest {
	private File folder;

	@Before
	public void makeRecordFolder() throws IOException {
		// OfflineCache.getFilePath lays out document 12345 as <cache>/12/3/12345[_version].<suffix>
		folder = new File(Files.createTempDirectory("offlinecache").toFile(), "12" + File.separator + "3");
		folder.mkdirs();
		for (String name : new String[] { "12345.body", "12345.rows", "12345_7.img", "12345.tbl2.tmp", "12345.body.tmp", "12399.body" }) {
			new File(folder, name).createNewFile();
		}
	}

	private String[] list(java.io.FilenameFilter filter) {
		String[] names = folder.list(filter);
		Arrays.sort(names);
		return names;
	}

	@Test
	public void deleteFilesPicksTheGivenTypesOfOneDocumentOrAllOfItsFiles() {
		assertArrayEquals(new String[] { "12345.body", "12345.rows" },
				list(new DocumentTypeFilter(12345, new DocumentFileType[] { DocumentFileType.BODY, DocumentFileType.ROWS })));
		assertArrayEquals(new String[] { "12345.body", "12345.body.tmp", "12345.rows", "12345.tbl2.tmp", "12345_7.img" },
				list(new DocumentTypeFilter(12345, new DocumentFileType[0])));
	}

	@Test
	public void tempAndFinalFilesAreToldApart() {
		assertArrayEquals(new String[] { "12345.tbl2.tmp" },
				list(new TempFileFilter(12345, new DocumentFileType[] { DocumentFileType.TABLE })));
		assertArrayEquals(new String[] { "12345.body.tmp", "12345.tbl2.tmp" },
				list(new TempFileFilter(12345, new DocumentFileType[0])));
		assertArrayEquals(new String[] { "12345_7.img" }, list(new SingleTypeFileFilter(12345, DocumentFileType.IMAGE)));
		assertEquals(0, list(new SingleTypeFileFilter(12345, DocumentFileType.TABLE)).length);
	}

	@Test
	public void longerRequestPrefixIsTriedFirst() {
		// ContentStreams.openStream takes the first prefix, in this order, that starts the id
		Map prefixes = new PrefixTypeMap();
		List keys = new ArrayList(prefixes.keySet());
		assertTrue(keys.indexOf("GDC7S") < keys.indexOf("GDC7"));
		assertEquals(DocumentFileType.BODY, prefixes.get("GDC7S"));
		assertEquals(DocumentFileType.ROWS, prefixes.get("GDC7"));
	}
}
