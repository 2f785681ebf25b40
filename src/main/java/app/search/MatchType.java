package app.search;

/**
 * SearchTermQuery.setRangeFromText picks one of these from the trailing character of its text.
 */
public enum MatchType {
	LAST_WORD_MATCH, LAST_WORD_PREFIX_MATCH
}
