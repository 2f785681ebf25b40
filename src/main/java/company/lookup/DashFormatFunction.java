/*
 * Rebuilds a VAT matcher's groups with dashes: "12345678 1 23" yields "12345678-1-23", while a
 * bare "12345678" (group 2 null) comes back as group 1 alone.
 */
package company.lookup;

import java.util.regex.Matcher;

final class DashFormatFunction implements MatchFunction {
	private static String formatDashed(Matcher matcher) {
		if (matcher.group(2) != null) {
			return matcher.group(1) + "-" + matcher.group(3) + "-" + matcher.group(4);
		} else {
			return matcher.group(1);
		}
	}
	
	@Override
	public final Object apply(Object t) {
		// The cast assumes a Matcher that has already matched; group() throws
		// IllegalStateException otherwise.
		Matcher matcher = (Matcher) t;
		if (matcher.group(2) != null) {
			return matcher.group(1) + "-" + matcher.group(3) + "-" + matcher.group(4);
		} else {
			return matcher.group(1);
		}
	}
}
