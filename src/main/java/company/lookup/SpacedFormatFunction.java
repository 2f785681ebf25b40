package company.lookup;

import java.util.regex.Matcher;

/**
 * Writes a company registration number in its printed form, groups separated by spaces:
 * "0102123456" gives "01 02 123456".
 */
final class SpacedFormatFunction implements MatchFunction {

	@Override
	public final Object apply(Object t) {
		Matcher matcher = (Matcher) t;
		return matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3) + matcher.group(4);
	}
}
