/*
 * A string-keyed map whose "text" entry holds the panel's lastSearchPhrase as it is at
 * construction.
 */
package app.search2;

import java.util.HashMap;

final class SearchTextMap extends HashMap<String, Object> {
	private SearchFrame panel;

	SearchTextMap(SearchFrame panel) {
		this.panel = panel;
		this.put("text", this.panel.lastSearchPhrase);
	}
}
