package app.database;

import base.DocElement;
import base.DocumentRecord;

import enter.AppStart;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Builds the Lucene documents of the local index. Every document stores its key in "id"; the
 * title and the text are indexed in lower case under "title" and "text", so lower case query
 * terms find them.
 */
public final class DocFactory {
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String TEXT = "text";
	public static final String DATE = "date";

	private static final Locale HUNGARIAN = new Locale("hu", "HU");

	private DocFactory() {
	}

	/**
	 * A form or template: its title from the record, its text read from data (UTF-8).
	 * Returns null for a missing record or data, or when the data cannot be read.
	 */
	public static Document createDocument(DocumentRecord record, InputStream data) {
		if (record == null || data == null) {
			return null;
		}
		Document doc = newDocument(record);
		StringBuilder text = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(data, "UTF-8");
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		doc.add(new Field(TEXT, text.toString().toLowerCase(HUNGARIAN), Field.Store.NO, Field.Index.ANALYZED));
		return doc;
	}

	/**
	 * A document record: its title and the texts of its elements, with the date code stored in "date".
	 * With loadText the elements are read from the database when the record holds none yet; they are
	 * left in the record's pending list. Returns null for a missing record.
	 */
	public static Document createDocument(DocumentRecord record, short dateCode, boolean loadText) {
		if (record == null) {
			return null;
		}
		Document doc = newDocument(record);
		doc.add(new Field(DATE, String.valueOf(dateCode), Field.Store.YES, Field.Index.NOT_ANALYZED));
		Vector elements = record.getPending();
		if (elements == null && loadText) {
			DocumentContent content = AppStart.getSession().getDocumentStore().findDocument(record.getDocumentKey());
			if (content != null) {
				elements = content.getBody();
				record.setPending(elements);
			}
		}
		if (elements != null) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < elements.size(); i++) {
				String s = ((DocElement) elements.get(i)).getText();
				if (s != null) {
					text.append(s).append('\n');
				}
			}
			doc.add(new Field(TEXT, text.toString().toLowerCase(HUNGARIAN), Field.Store.NO, Field.Index.ANALYZED));
		}
		return doc;
	}

	private static Document newDocument(DocumentRecord record) {
		Document doc = new Document();
		doc.add(new Field(ID, String.valueOf(record.getDocumentKey()), Field.Store.YES, Field.Index.NOT_ANALYZED));
		if (record.getTitle() != null) {
			doc.add(new Field(TITLE, record.getTitle().toLowerCase(HUNGARIAN), Field.Store.YES, Field.Index.ANALYZED));
		}
		return doc;
	}
}
