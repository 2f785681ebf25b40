package app.search3;

import app.database.DocFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * A search of the local index for a pattern: every word of the pattern must occur in the title or
 * in the text of a document.
 */
public final class SearchQuery {
	private final SearchPattern pattern;

	public SearchQuery(SearchPattern pattern) {
		this.pattern = pattern;
	}

	public final SearchPattern getPattern() {
		return pattern;
	}

	/**
	 * Stemmed words (word mode) and words ending in "*" match as prefixes, the others as whole
	 * terms. With a reader, prefixes are expanded to the terms of the index.
	 */
	public final BooleanQuery buildQuery(IndexReader reader) throws IOException {
		BooleanQuery query = new BooleanQuery();
		List words;
		if (pattern.isWordMode()) {
			words = pattern.getWords();
		} else {
			words = new ArrayList();
			if (pattern.getText() != null) {
				for (String word : pattern.getText().split("[ _]")) {
					words.add(word);
				}
			}
		}
		for (Object o : words) {
			String word = (String) o;
			boolean prefix = pattern.isWordMode() || word.endsWith("*");
			word = word.replace("*", "").trim();
			if (word.length() == 0) {
				continue;
			}
			BooleanQuery either = new BooleanQuery();
			either.add(termQuery(DocFactory.TITLE, word, prefix, reader), BooleanClause.Occur.SHOULD);
			either.add(termQuery(DocFactory.TEXT, word, prefix, reader), BooleanClause.Occur.SHOULD);
			query.add(either, BooleanClause.Occur.MUST);
		}
		return query;
	}

	private static Query termQuery(String field, String word, boolean prefix, IndexReader reader) throws IOException {
		if (!prefix) {
			return new TermQuery(new Term(field, word));
		}
		Query query = new PrefixQuery(new Term(field, word));
		return reader != null ? query.rewrite(reader) : query;
	}
}
