/*
 * Reports, as a Boolean, whether the VAT matcher captured the optional tail after the first eight
 * digits.
 */
package company.lookup;

import java.util.regex.Matcher;

final class HasSecondGroupFunction implements MatchFunction {
	private static Boolean hasSecondGroup(Matcher matcher) { return matcher.group(2) != null; }
	
	@Override
	public final Object apply(Object t) {
		Matcher matcher = (Matcher) t;
		return matcher.group(2) != null;
	}
}
