/*
 * Pending JUnit 4 test of the local product database (not part of the program, not yet in src/test/java).
 *
 * It needs GameDatabase and the classes it uses to compile (see /work/tools/buildable app/database);
 * once they do, move it to src/test/java/app/database/LocalDatabaseTest.java and run it with
 *   /work/tools/runtest src/test/java/app/database/LocalDatabaseTest.java
 * It writes a database with stubs/datagen/LocalDatabaseGenerator.java into a temporary folder, points
 * the program's paths at it and reads it through the program's own classes: the index and the
 * records, a document with its text and links, the table of contents, and a term found through the
 * local Lucene index with the program's SearchQuery.
 * Reading links goes through RecordReader.readLinkChain, which asks AppStart.getSession().getLibrary()
 * whether the target is excluded; the session must be set up (core part) before the link test can pass.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.search3.SearchPattern;
import app.search3.SearchQuery;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import enter.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalDatabaseTest {
	private static File products;
	private static GameDatabase db;

	@BeforeClass
	public static void generate() throws Exception {
		products = Files.createTempDirectory("products").toFile();
		String lucene = new File(IndexWriter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder("java", "-cp", lucene, "stubs/datagen/LocalDatabaseGenerator.java", products.getPath())
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		String base = products.getPath() + File.separator;
		AppStart.getPaths().setPath(3, base + "docs" + File.separator);
		AppStart.getPaths().setPath(4, base + "info_rec" + File.separator);
		AppStart.getPaths().setPath(5, base + "index" + File.separator);
		AppStart.getPaths().setPath(6, base + "toc" + File.separator);
		// the update folders do not exist, so the base files are read
		AppStart.getPaths().setPath(11, base + "updates" + File.separator + "docs" + File.separator);
		AppStart.getPaths().setPath(12, base + "updates" + File.separator + "info_rec" + File.separator);
		AppStart.getPaths().setPath(14, base + "updates" + File.separator + "toc" + File.separator);
		db = new GameDatabase();
		db.indexEntries = db.loadIndex(null, null, false);
		db.documents = db.buildIndex(false);
	}

	@Test
	public void documentIsLoadedWithTextAndLinks() {
		DocumentRecord law = db.getCachedDocument(40101);
		assertNotNull(law);
		assertEquals("2026. évi I. törvény", law.getTitle());

		Paragraph2 doc = db.findDocument(40101);
		Vector<DocElement> body = doc.getBody();
		assertEquals(9, body.size());
		assertEquals("2. §", body.get(5).getText());
		Link link = body.get(6).getSpans();
		assertNotNull(link);
		// the link points at paragraph 3 of the commentary, over the word "kommentár"
		assertEquals(700101, link.getSourceId());
		assertEquals(3, link.getTargetId());
		assertEquals("kommentár", link.getLinkText());
	}

	@Test
	public void tableOfContentsListsTheDocumentsOfEachItem() {
		Vector toc = db.getCachedVector(50);
		assertEquals(3, toc.size());
		TreeItem decisions = (TreeItem) toc.get(1);
		assertEquals("Bírósági határozatok", decisions.getTitle1());
		db.loadIdTable(50);
		Integer[] ids = (Integer[]) ((Hashtable) db.idTables.get(50)).get(decisions.getChildCount() - 1);
		assertEquals(300101, ids[0].intValue());
	}

	@Test
	public void termIsFoundThroughTheLocalIndex() throws Exception {
		String dir = AppStart.getPaths().getPath(5);
		SearchQuery query = new SearchQuery(new SearchPattern("kúria", true));
		IndexSearcher searcher = new IndexSearcher(dir);
		Hits hits = searcher.search(query.buildQuery(IndexReader.open(dir)));
		assertEquals(1, hits.length());
		DocumentRecord found = db.getCachedDocument(Integer.parseInt(hits.doc(0).get("id")));
		assertEquals("BH 2026.1.", found.getTitle());
		searcher.close();
	}
}
