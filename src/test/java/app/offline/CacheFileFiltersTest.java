package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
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
	public void requestPrefixesMapToTheirContentTypeLongestFirst() {
		Map prefixes = new PrefixTypeMap();
		String[] ids = { "GDC7S42", "GDC742", "GEI242", "GTB242", "GIMG42,3" };
		DocumentFileType[] types = { DocumentFileType.BODY, DocumentFileType.ROWS, DocumentFileType.BODY, DocumentFileType.TABLE, DocumentFileType.IMAGE };
		for (int i = 0; i < ids.length; i++) {
			// ContentStreams.openStream takes the first prefix, in insertion order, that starts the id
			Object found = null;
			for (Object entry : prefixes.entrySet()) {
				if (found == null && ids[i].startsWith((String) ((Map.Entry) entry).getKey())) {
					found = ((Map.Entry) entry).getValue();
				}
			}
			assertEquals(ids[i], types[i], found);
		}
	}
}
