package company.lookup;

import java.util.regex.Matcher;

/**
 * Joins the four groups of a company registration number without separators: "01-02-123-456"
 * gives "0102123456".
 */
final class PlainDigitsFunction implements MatchFunction {

	@Override
	public final Object apply(Object t) {
		Matcher matcher = (Matcher) t;
		return matcher.group(1) + matcher.group(2) + matcher.group(3) + matcher.group(4);
	}
}
