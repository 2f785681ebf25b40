package app.search3;

import org.apache.lucene.search.WildcardTermEnum;

public final class WildcardTerm
		implements Cloneable {
	/**
	 Keresési minta.
	 */
	private String pattern;

	/**
	 True, if the trimmed pattern still contains wildcard chars.
	 */
	private boolean hasWildcardChars;

	/**
	 pattern w/o leading and trailing "*" and "?" characters
	 */
	private String trimmed;

	/**
	 a minta az első joker karakter előtt
	 */
	private String prefix;
	/**
	 a minta az utolsó joker karakter után
	 */
	private String suffix;
	/**
	 konverziós mód
	 */
	private int mode = 2;

	/**
	 @param pattern	teljes minta
	 */
	WildcardTerm(final String pattern) {

		this(pattern, 2);
	}

	/**
	 @param pattern	minta
	 @param mode		konverzió modusa
	 */
	WildcardTerm(final String pattern, final int mode) {
		this.mode = mode;
		this.pattern = pattern;
		this.trimmed = SearchPattern.stripWildcards(pattern);
		final int firstCharIx = WildcardTerm.indexOfWildcard(this.trimmed);
		this.hasWildcardChars = firstCharIx != -1;
		if (!this.hasWildcardChars) {
			this.prefix = this.suffix = this.trimmed;
		} else {
			this.prefix = this.trimmed.substring(0, firstCharIx);
			this.suffix = this.trimmed.substring(WildcardTerm.lastIndexOfWildcard(this.trimmed) + 1);
		}
	}

	/**
	 @param str		string
	 @return	0-based index or -1
	 */
	private static int indexOfWildcard(final String str) {
		for (int i = 0, len = str.length(); i < len; i++) {
			char chr = str.charAt(i);
			switch (chr) {
				case '*':
				case '?':
					return i;
				default:
			}
		}
		return -1;
	}

	/**
	 @param str		string
	 @return	0-based index or -1
	 */
	private static int lastIndexOfWildcard(final String str) {
		char chr;
		for (int i = str.length() - 1; i >= 0; i--) {
			chr = str.charAt(i);
			switch (chr) {
				case '*':
				case '?':
					return i;
				default:
			}
		}
		return -1;
	}


	private static String reverse(final String input) {
		return new StringBuffer(input).reverse().toString();
	}

	/**
	 @param obj		instance
	 @return	true, if the patterns are equal
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (this != obj) {
			if (!(obj instanceof WildcardTerm)) {
				return false;
			}
			if (pattern.equals(((WildcardTerm) obj).pattern)) {
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 @return	{@link String#hashCode() }.
	 */
	@Override
	public final int	 hashCode() {
		return pattern.hashCode();
	}

	/**
	 @return	String-form with {@link #getPattern() }.
	 */
	@Override
	public final String toString() {
		return pattern;
	}

	/**
	 @return		matching mode
	 */
	public final int getMode() {
		return mode;
	}

	/**
	 @return	raw pattern
	 */
	public final String getPattern() {
		return pattern;
	}

	/**
	 @return		stripped pattern
	 */
	public final String getTrimmed() {
		return trimmed;
	}

	/**
	 @return			prefix
	 */
	public final String getPrefix() {
		return prefix;
	}

	/**
	 @return			suffix
	 */
	public final String getSuffix() {
		return suffix;
	}

	/**
	 @return		boolean
	 */
	public final boolean hasWildcardChars() {
		return hasWildcardChars;
	}

	/**
	 @param input	tartalom
	 @return	true, ha a minta illeszkedik rá
	 */
	public final boolean matches(final String input) {

		return WildcardTermEnum.wildcardEquals(pattern, 0, input, 0);
	}

	/**
	 The {@link Cloneable} general contract.
	 @return	WildcardTerm, vagy null
	 */
	private WildcardTerm copy() {
		try {
			return (WildcardTerm) super.clone();
		} catch ( final CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final Object clone() {
		return copy();
	}

}
