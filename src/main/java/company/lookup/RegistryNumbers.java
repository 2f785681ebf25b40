/*
 * Validates and reformats company registry numbers and VAT numbers by regular expression, and
 * classifies company status strings. Every formatter routes through applyMatcher, which requires
 * the whole string to match. It then hands the Matcher to a MatchFunction that builds the result,
 * or returns null for empty or non-matching input. Callers must therefore handle a null return
 * from each of these methods.
 */
package company.lookup;

import app.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegistryNumbers {
	
	/**
	 * Ten digits in 2-2-3-3 blocks, each separator being a single space, a dash or nothing; groups
	 * 1 to 4 capture the digit blocks.
	 */
	private static String NUMBER_REGEX = "(\\d{2})[ -]?(\\d{2})[ -]?(\\d{3})[ -]?(\\d{3})";
	private static String NUMBER_REGEX_ALT = "(\\d{2})[ -]?(\\d{2})[ -]?(\\d{3})[ -]?(\\d{3})";
	/**
	 * Eight digits in group 1, then an optional tail (group 2) holding one digit (group 3) and two
	 * digits (group 4). "12345678-1-23" fills all four groups, while "12345678" leaves groups 2 to
	 * 4 null.
	 */
	private static String VAT_REGEX = "(\\d{8})([ -]?(\\d)[ -]?(\\d{2}))?";
	private static String VAT_REGEX_STRICT = "(\\d{8})[ -]?(\\d)[ -]?(\\d{2})";
	private static final Pattern numberPattern = Pattern.compile(NUMBER_REGEX);
	private static final Pattern vatPattern = Pattern.compile(VAT_REGEX);
	private static String STATUS_ACTIVE = "Aktív";
	private static String STATUS_UNDER_PROCEDURE = "Eljárás alatt";
	private static String STATUS_SUSPENDED = "Szüneteltetett";
	
	private RegistryNumbers() {}
	
	/**
	 * Check if string matches 2-2-3-3 pattern (allows space, dash, or no separator)
	 * Examples: "01 02 123456", "01-02-123456", "0102123456"
	 */
	private static Boolean matchesNumber(String numberString) {
		return (Boolean) applyMatcher(numberPattern, numberString, new AlwaysTrueFunction());
	}
	
	public static String normalizeNumber(String numberString) {
		return (String) applyMatcher(numberPattern, numberString, new PlainDigitsFunction());
	}
	
	public static String formatNumber(String numberString) {
		return (String) applyMatcher(numberPattern, numberString, new SpacedFormatFunction());
	}
	
	/**
	 * Check if VAT number has the optional trailing groups after the first 8 digits
	 */
	private static Boolean hasVatGroup(String vatString) {
		return (Boolean) applyMatcher(vatPattern, vatString, new HasSecondGroupFunction());
	}
	
	/**
	 * Format VAT number in compact format without separators
	 * Example: "12345678 1 23" -> "12345678123"
	 */
	public static String compactVatNumber(String vatString) {
		return (String) applyMatcher(vatPattern, vatString, new CompactFormatFunction());
	}
	
	public static String formatVatNumber(String vatString) {
		return (String) applyMatcher(vatPattern, vatString, new DashFormatFunction());
	}
	
	/**
	 * Applies the function to the matcher if the whole string matches, otherwise returns null.
	 */
	private static Object applyMatcher(Pattern pPattern, String string, MatchFunction function) {
		// Empty input, as judged by AppUtils.isNotEmpty, returns null before any regex work.
		if (!AppUtils.isNotEmpty(string)) {
			return null;
		} else {
			Matcher matcher = pPattern.matcher(string);
			// matches() demands the entire string, so surrounding text such as "HU12345678" fails
			// and yields null.
			if (!matcher.matches()) {
				return null;
			} else {
				return function.apply(matcher);
			}
		}
	}
	
	/**
	 * The status checks use exact, case-sensitive equals on the constant, so a null status or one
	 * with different spelling gives false.
	 */
	public static boolean isActive(String status) {
		return STATUS_ACTIVE.equals(status);
	}
	
	public static boolean isUnderProcedure(String status) {
		return STATUS_UNDER_PROCEDURE.equals(status);
	}
	
	public static boolean isSuspended(String status) {
		return STATUS_SUSPENDED.equals(status);
	}
}
