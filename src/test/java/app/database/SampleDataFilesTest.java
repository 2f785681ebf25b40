/*
 * The data files of the sample database (stubs/datagen/LocalDatabaseGenerator.java) that the
 * program's readers read beside the documents, read through those readers in the local session
 * (SampleSession): the documents of the product (<product>.leg), the document types of the searches
 * (doctypes.dat), the cases of the decision search (casemeta_all2.dat), the postcodes and activity
 * codes of the forms (irsz.dat, teao.dat).
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.form.catalog.TemplateCatalog;
import app.registry.ProductRegistry;
import app.search2.SampleSession;
import app.ui2.CaseRegistry;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SampleDataFilesTest {
	private static GameDatabase db;

	@BeforeClass
	public static void start() throws Exception {
		db = (GameDatabase) SampleSession.start().getDocumentStore();
	}

	@Test
	public void productFileEnablesItsDocumentsOnly() {
		ProductRegistry.loadProduct(50);
		assertTrue(ProductRegistry.isProductEnabled(40101, false, false));
		assertTrue(ProductRegistry.isProductEnabled(700101, false, false));
		assertFalse(ProductRegistry.isProductEnabled(40102, false, false));
	}

	@Test
	public void documentTypesAreListedByScope() {
		List cases = DocumentType.getDocsFor(DocScope.CASE);
		assertEquals(1, cases.size());
		assertEquals("bírósági határozat", cases.get(0).toString());
		// the type codes are those of the records
		assertEquals("törvény", DocumentType.findBestByCode(db.getCachedDocument(40101).getTypeCode()).getName());
	}

	@Test
	public void decisionIsFoundByItsCaseNumber() {
		CaseRegistry registry = new CaseRegistry();
		assertEquals(1, registry.findCases(1, Integer.valueOf(2026), Integer.valueOf(2)).size());
	}

	@Test
	public void formCatalogsGiveNamesOfCodes() {
		TemplateCatalog.loadCatalog(0);
		TemplateCatalog.loadCatalog(1);
		assertEquals("Szeged", TemplateCatalog.describeCodes("6720"));
		assertEquals("Könyvkiadás (2008)", TemplateCatalog.describeActivity("5821"));
	}
}
