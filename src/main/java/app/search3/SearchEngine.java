package app.search3;

import base.DocumentRecord;
import app.database.DocumentIndex;
import app.database.DocFactory;
import enter.AppStart;

import java.io.IOException;
import java.util.Vector;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Searcher;

public final class SearchEngine {
	/**
	 Lucene {@link Searcher}, minden keresésnél újra megnyitva.
	 */
	private Searcher searcher = null;

	private IndexReader reader = null;


	public SearchEngine() {
		BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
	}

	/**
	 @param query	ebből készíti a {@link SearchQuery#buildQuery(IndexReader)} a Lucene lekérdezést.
	 @return	{@link Vector} <{@link SearchResult}>.
	 Soha nem null, de üres is lehet.
	 */
	public final Vector				 search(final SearchQuery query) {
		BooleanQuery expression;
		Vector results;
		Hits hits;
		DocumentIndex index;
		DocumentRecord storedDocument;

		// init
		results = new Vector();

		// megnyitja az indexet, hiba esetén a másik útvonalról
		try {
			this.searcher = new IndexSearcher(AppStart.getPaths().getPath(13));
		} catch (Exception e) {
			try {
				this.searcher = new IndexSearcher(AppStart.getPaths().getPath(5));
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}

		// do the search
		try {
			this.reader = this.openReader();
			expression = query.buildQuery(this.reader);
			hits = this.searcher.search(expression);
			if (hits == null) {
				return results;
			}
			results = new Vector(hits.length());
			index = AppStart.getSession().getDocumentStore();
			final SearchPattern pattern;

			pattern = query.getPattern();
			for (int i = 0; i < hits.length(); i++) {
				storedDocument = index.getCachedDocument(Integer.parseInt(hits.doc(i).get(DocFactory.ID)));
				if (storedDocument != null) {
					results.add(new SearchResult(pattern, storedDocument));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (this.searcher != null) {
					this.searcher.close();
				}
				if (this.reader != null) {
					this.reader.close();
				}
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}
		}
		return results;
	}

	/**
	 *  opens the searcher, falling back to the other index path
	 */
	private void openSearcher() {
		try {
			this.searcher = new IndexSearcher(AppStart.getPaths().getPath(13));
		} catch (Exception e) {
			try {
				this.searcher = new IndexSearcher(AppStart.getPaths().getPath(5));
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}

	/**
	 Megnyitja az index {@link IndexReader}-ét,
	 hiba esetén a másik útvonalról.
	 @return {@link IndexReader}, vagy null
	 */
	private IndexReader openReader() {
		IndexReader reader;

		// init
		reader = null;

		// opening
		try {
			reader = IndexReader.open(AppStart.getPaths().getPath(13));
		} catch (IOException e) {
			try {
				reader = IndexReader.open(AppStart.getPaths().getPath(5));
			} catch (IOException ignored) {
			}
		}
		return reader;
	}

	private void reset() {
	}
}
