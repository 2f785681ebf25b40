/*
 * Grouping keys; parse maps an option name, ignoring case, to a preset key array from
 * DocumentOrder, or returns null when unknown.
 */
package app.util;

public enum GroupBy {
	YEAR,
	ISSUER;
	
	public static GroupBy[] parse(String option) {
		if ("BY_ISSUER".equalsIgnoreCase(option)) {
			return DocumentOrder.ISSUER_KEYS;
		}
		else if ("BY_YEAR".equalsIgnoreCase(option)) {
			return DocumentOrder.YEAR_KEYS;
		}
		else if ("BY_ISSUER_YEAR".equalsIgnoreCase(option)) {
			return DocumentOrder.ISSUER_YEAR_KEYS;
		}
		else {
			return null;
		}
	}
	
}
