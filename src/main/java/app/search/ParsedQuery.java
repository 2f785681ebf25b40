package app.search;

import java.util.Iterator;
import java.util.List;

/**
 * Query entity.
 */
public class ParsedQuery {
	private List includedTerms;
	private List excludedTerms;
	private String includedText;
	private String excludedText;

	/**
	 * Constructor.
	 */
	public ParsedQuery() {
		super();
	}

	/**
	 * Search manager 3.
	 * @param includedTerms Inculdes
	 * @param excludedTerms Excludes
	 */
	public ParsedQuery(final List includedTerms, final List excludedTerms) {
		// The lists are kept as given, but the texts are built once here, so later changes to the
		// lists do not reach them. Elements must be Strings; each is trimmed and joined with
		// single spaces, so "a " and "b" give "a b". A null list leaves its text null.
		super();
		this.includedTerms = includedTerms;
		this.excludedTerms = excludedTerms;
		// search text
		if (this.includedTerms != null) {
			final StringBuilder stringBuilder = new StringBuilder();
			final Iterator iterator = this.includedTerms.iterator();
			while (iterator.hasNext()) {
				SearchQueryBase.appendSeparated(stringBuilder, (String) iterator.next(), " ");
			}
			includedText = stringBuilder.toString();
		}
		// exclude text
		if (this.excludedTerms != null) {
			final StringBuilder stringBuilder = new StringBuilder();
			final Iterator iterator = this.excludedTerms.iterator();
			while (iterator.hasNext()) {
				SearchQueryBase.appendSeparated(stringBuilder, (String) iterator.next(), " ");
			}
			excludedText = stringBuilder.toString();
		}
	}

	/**
	 * Parsed query.
	 * @return Inculded terms
	 */
	public final List getIncludedTerms() {
		return this.includedTerms;
	}

	/**
	 * Parsed query.
	 * @return Excluded terms
	 */
	public final List getExcludedTerms() {
		return this.excludedTerms;
	}

	/**
	 * Query entity.
	 * @return Textual form of included terms
	 */
	public final String getIncludedText() {
		return includedText;
	}

	/**
	 * Query entity.
	 * @return Implode(excludedTerms)
	 */
	public final String getExcludedText() {
		return excludedText;
	}

}
