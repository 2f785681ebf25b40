/*
 * Joins a VAT matcher's digit groups without separators: when the optional tail is present, groups
 * 1, 3 and 4 are concatenated, so "12345678-1-23" becomes "12345678123"; otherwise group 1 alone
 * is returned.
 */
package company.lookup;

import java.util.regex.Matcher;

final class CompactFormatFunction implements MatchFunction {
	private static String formatCompact(Matcher matcher) {
		if (matcher.group(2) != null) {
			return matcher.group(1) + matcher.group(3) + matcher.group(4);
		} else {
			return matcher.group(1);
		}
	}

	@Override
	public final Object apply(Object t) {
		Matcher matcher = (Matcher) t;
		if (matcher.group(2) != null) {
			return matcher.group(1) + matcher.group(3) + matcher.group(4);
		} else {
			return matcher.group(1);
		}
	}
}
