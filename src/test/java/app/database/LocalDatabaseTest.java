/*
 * The local product database that stubs/datagen/LocalDatabaseGenerator.java writes, read through the
 * program's own classes as the local session (SampleSession) loads it: the index and the records, a
 * document with its text and links, the table of contents, and a term found through the local Lucene
 * index with the program's SearchQuery.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import app.search3.SearchPattern;
import app.search3.SearchQuery;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import enter.AppStart;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalDatabaseTest {
	private static GameDatabase db;

	@BeforeClass
	public static void generate() throws Exception {
		db = (GameDatabase) SampleSession.start().getDocumentStore();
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
