/*
 * The local product database that stubs/datagen/LocalDatabaseGenerator.java writes, read through the
 * program's own classes as the local session (SampleSession) loads it: the index and the records, a
 * document with its text and links, the table of contents.
 */
package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.search2.SampleSession;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocalDatabaseTest {
	private static LocalDatabase db;

	@BeforeClass
	public static void generate() throws Exception {
		db = (LocalDatabase) SampleSession.start().getDocumentStore();
	}

	@Test
	public void documentIsLoadedWithTextAndLinks() {
		DocumentRecord law = db.getCachedDocument(40101);
		assertNotNull(law);
		assertEquals("2026. évi I. törvény", law.getTitle());

		DocumentContent doc = db.findDocument(40101);
		Vector<DocElement> body = doc.getBody();
		assertEquals(12, body.size());
		assertEquals("2. §", body.get(8).getText());
		Link link = body.get(9).getSpans();
		assertNotNull(link);
		// the link points at paragraph 3 of the commentary, over the word "kommentár"
		assertEquals(700101, link.getSourceId());
		assertEquals(3, link.getTargetId());
		assertEquals("kommentár", link.getLinkText());
	}

	@Test
	public void tableOfContentsListsTheDocumentsOfEachItem() {
		Vector toc = db.getTocItems(50);
		// the product's own entry, then its three items
		assertEquals(4, toc.size());
		TreeItem decisions = (TreeItem) toc.get(2);
		assertEquals("Bírósági határozatok", decisions.getTitle());
		db.loadIdTable(50);
		Integer[] ids = (Integer[]) ((Hashtable) db.idTables.get(50)).get(decisions.getChildCount() - 1);
		assertEquals(300101, ids[0].intValue());
	}

	@Test
	public void theOptimizedCopyOfTheDatabaseIsWrittenIntoTheProductsFolder() throws Exception {
		DocumentDatabase copy = new DocumentDatabase();
		IndexEntry law = new IndexEntry();
		law.setId(40101);
		law.setLength(db.getIndexEntry(40101).getLength());
		copy.indexEntries.put(40101, law);
		Method optimize = DocumentDatabase.class.getDeclaredMethod("createHelper");
		optimize.setAccessible(true);
		optimize.invoke(copy);
		File data = new File(AppStart.getPaths().getPath(2), "database.dat");
		try {
			assertArrayEquals(db.readBytes(40101), Files.readAllBytes(data.toPath()));
		} finally {
			data.delete();
			new File(AppStart.getPaths().getPath(2), "database.idx~").delete();
		}
	}
}
