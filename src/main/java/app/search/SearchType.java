package app.search;

/**
 * Kind of a search: in titles and texts, in titles only, or the title finder of the advanced
 * search. The constant name is what the query string carries as preset and what the search
 * fields report as their search type.
 */
public enum SearchType {
	ALL,
	TITLE,
	CIMKERESO
}
