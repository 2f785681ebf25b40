/*
 * Search term query that always reports QueryVersion V2 and renders its inherited text, range,
 * negated and precedent fields as a query string. setRangeFromText picks the match type from the
 * text. range must be set before toQueryString, because range.toString() is called on it.
 */
package app.search;

public final class SearchTermQuery extends SearchTerm {

	public SearchTermQuery() {
		version = QueryVersion.V2;
	}

	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		String version_key = SearchQueryBase.encodeParam ("ver", ( String.valueOf(version)), "=");
		SearchQueryBase.appendSeparated(sb, version_key, "&");
		// appendParam skips the must pair entirely when text is null.
		appendParam(sb, "must", text);
		appendParam(sb, "searchtype", range.toString());
		// The negated field is sent under the key title.
		String title_key = SearchQueryBase.encodeParam ("title", ( String.valueOf(negated)), "=");
		SearchQueryBase.appendSeparated(sb, title_key, "&");
		String precedent_key = SearchQueryBase.encodeParam ("precedent", ( String.valueOf(precedent)), "=");
		SearchQueryBase.appendSeparated(sb, precedent_key, "&");

		// trim drops any leading or trailing whitespace left in the joined string.
		return sb.toString().trim();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("protocol=" + version).append(", ");
		sb.append("searchtype=" + range).append(", ");
		sb.append("istitle=" + negated).append(", ");
		
		sb.append("isprecedent=" + precedent).append(", ");
		
		sb.append("must=").append(text);
		return sb.toString();
	}  
	public void setRangeFromText() {
		// A trailing space means the last word is finished, so exact matching is chosen. For
		// example, "foo " gives LAST_WORD_MATCH, while "foo" or null text gives
		// LAST_WORD_PREFIX_MATCH.
		final boolean addWildcard = text != null && text.endsWith(" ");
		setRange(addWildcard ? MatchType.LAST_WORD_MATCH
				: MatchType.LAST_WORD_PREFIX_MATCH);
	}

	private static void appendParam(final StringBuilder sb, final String key,
			final String value) {
		if (value != null) {
			String pair = SearchQueryBase.encodeParam(key, value, "=");
			SearchQueryBase.appendSeparated(sb, pair, "&");
		}
	}
}
