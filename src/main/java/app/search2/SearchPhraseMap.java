/*
 * A string-keyed map that describes one search term: its text and its phrases. The "negation" key
 * is added only for negated terms, so a missing key means not negated.
 */
package app.search2;

import app.search.SearchExpression;

import java.util.HashMap;

final class SearchPhraseMap extends HashMap<String, Object> {
	private SearchFrame panel;
	private Entry<SearchExpression, Iterable<String>> entry;

	SearchPhraseMap(SearchFrame owner, Entry<SearchExpression, Iterable<String>> entry) {
		this.entry = entry;
		this.put("text", this.entry.getKey().getText());
		if (entry.getKey().isNegated()) {
			this.put("negation", true);
		}
		this.put("searchPhrases", this.entry.getValue());
	}
}
