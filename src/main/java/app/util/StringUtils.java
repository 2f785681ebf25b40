package app.util;

import java.util.Locale;

/**
 * Null-biztos String segedfuggvenyek.
 */
public class StringUtils {

    /**
     * str, ha nem null, kulonben defaultStr.
     */
    public static String defaultString(String str, String defaultStr) {
        return str != null ? str : defaultStr;
    }

    /**
     * Checks if a String is empty ("") or null.
     *
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     *
     * @param str the String to check, may be null
     * @return true if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Checks if a String is not empty ("") and not null.
     *
     * StringUtils.isNotEmpty(null)      = false
     * StringUtils.isNotEmpty("")        = false
     * StringUtils.isNotEmpty(" ")       = true
     * StringUtils.isNotEmpty("bob")     = true
     * StringUtils.isNotEmpty("  bob  ") = true
     *
     * @param str the String to check, may be null
     * @return true if the String is not empty and not null
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Checks if the character is ASCII 7 bit numeric.
     *
     * isDigitChar('a')  = false
     * isDigitChar('A')  = false
     * isDigitChar('3')  = true
     * isDigitChar('-')  = false
     * isDigitChar('\n') = false
     *
     * @param ch the character to check
     * @return true if between 48 and 57 inclusive, false otherwise
     */
    private static boolean isDigitChar(char ch) {
        // Only '0' (48) through '9' (57) pass; other Unicode digits are rejected.
        return ch >= 48 && ch <= 57;
    }

    /**
     * Returns true if ch is a control character, a space or a no-break space.
     *
     * <pre>
     *      isSpaceChar(' ') = true
     *      isSpaceChar('\n') = true
     *      isSpaceChar('a') = false
     *      isSpaceChar('0') = false
     * </pre>
     */
    private static boolean isSpaceChar(char ch) {
        // Every char up to ' ' (U+0020), so tabs, newlines and other control chars, plus U+00A0.
        return ch <= ' ' || ch == '\u00A0';
    }

    // -----------------------------------------------------------------------
    ////////////////////////////////////////////////////////////
    //// string

    /**
     * Removes all ' ' characters from a string.
     *
     * @param str
     */
    private static String removeSpaces(String str) {
        char[] cl = str.toCharArray();
        char[] kept = new char[cl.length];
        int pos = 0;
        for (char c : cl) {
            char cc;
            if ((cc = c) != ' ') {
                kept[pos++] = cc;
            }
        }
        // Only ' ' is removed; tabs and other whitespace stay. The same instance is returned when
        // nothing was removed.
        if (pos < cl.length) {
            return new String(kept, 0, pos);
        } else {
            // nem volt szokoz, az eredeti string marad
            return str;
        }
    }

    /**
     * Checks if a String contains only ASCII digits.
     *
     * isNumeric(null)   = false
     * isNumeric("")     = false
     * isNumeric("123")  = true
     * isNumeric("12a")  = false
     */
    public static boolean isNumeric(String str) {
        // The empty string is not numeric, although an all-digits test would pass it.
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int idx = 0; idx < str.length(); ++idx) {
            if (!isDigitChar(str.charAt(idx))) {
                return false;
            }
        }
        return true;
    }


    // -----------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////
    //// String.split alternativak

    private static String[] splitOn(String s, char t) {
        // Empty input gives no parts, while "," gives two empty parts.
        if (s.length() == 0) {
            return new String[0];
        }

        // There are at most length + 1 parts, one more than the number of separators.
        String[] part = new String[s.length() + 1];
        int part_count = 0;
        int i = 0;
        int start = 0;

        // The loop runs up to length inclusive, so a trailing separator yields a final empty part.
        // Example: "a,,b" on ',' gives "a", "", "b"; "a," gives "a", "".
        for (i = 0; i < s.length() + 1; i++) {
            start = i;
            for (; i < s.length(); i++) {
                if (s.charAt(i) == t) {
                    break;
                }
            }

            // i stops on the separator or at the end. The outer i++ then steps past the separator.
            part[part_count++] = s.substring(start, i);
        }

        String[] rc = new String[part_count];
        System.arraycopy(part, 0, rc, 0, part_count);

        return rc;
    }

    private static String[] splitTrimmed(String s, char t) {
        if (s.length() == 0) {
            return new String[0];
        }

        String[] part = new String[s.length() + 1];
        int part_count = 0;
        int i = 0;
        int start = 0;
        int end = 0;

        // Same part count as splitOn, but chars up to ' ' are trimmed from both ends of each part.
        // Example: " a , b " on ',' gives "a", "b".
        for (i = 0; i < s.length() + 1; i++) {
            // Forward-trim leading whitespace,
            // by comparison to ASCII character bounds.

            for (; i < s.length(); i++) {
                if (s.charAt(i) <= ' ') {
                    continue;
                }

                // This test is reached only on first nonspace visit.

                break;
            }

            start = i;

            // Advance to the separator.

            for (; i < s.length(); i++) {
                if (s.charAt(i) != t) {
                    continue;
                }

                // This test is reached on the first separator.

                break;
            }

            // Backward-trim trailing whitespace of the part.
            end = i;
            // The start < end bound keeps an all-blank part empty instead of letting end cross
            // start.
            for (; start < end; end--) {
                if (s.charAt(end - 1) <= ' ') {
                    continue;
                }

                break;
            }

            part[part_count++] = s.substring(start, end);
        }

        String[] rc = new String[part_count];
        System.arraycopy(part, 0, rc, 0, part_count);

        return rc;
    }

    private static String[] splitWhitespace(String s) {
        if (s.length() == 0) {
            return new String[0];
        }

        // token kezdo- es vegpozicioi parosaval
        int tLen = s.length() << 1;
        // Starts sit at even slots and ends at odd ones. length * 2 always fits, because there are
        // at most (length + 1) / 2 tokens.
        int[] tokL = new int[tLen];
        int tC = 0;

        int i;
        char c;
        boolean inToken = false;

        for (i = 0; i < s.length(); i++) {
            if ((c = s.charAt(i)) <= ' ') {
                // space
                if (inToken) {
                    // tC was already incremented when this token opened, so (tC << 1) - 1 is its
                    // end slot.
                    tokL[(tC << 1) - 1] = i;
                    inToken = false;
                }
            } else {
                // non-space
                if (!inToken) {
                    tokL[tC << 1] = i;
                    inToken = true;
                    tC++;
                }
            }
        }

        // Closes a token that runs to the end of the string. Example: "  ab c" gives "ab", "c"; an
        // all-blank string gives no tokens.
        if (inToken) {
            tokL[(tC << 1) - 1] = i;
        }

        String[] tokens = new String[tC];
        for (i = 0; i < tC; i++) {
            tokens[i] = s.substring(tokL[i << 1], tokL[(i << 1) + 1]);
        }

        return tokens;
    }

    // -----------------------------------------------------------------------
    ////////////////////////////////////////////////////////////
    ////

    /**
     * Counts how many times the char appears in the given string.
     *
     * <p>A <code>null</code> or empty ("") String input returns
     * <code>0</code>.</p>
     *
     * <pre>
     * StringUtils.countChar(null, *) = 0
     * StringUtils.countChar("", *) = 0
     * StringUtils.countChar("a", 'a') = 1
     * StringUtils.countChar("a", 'b') = 0
     * StringUtils.countChar("adelheid", 'a') = 1
     * StringUtils.countChar("abcda", 'a') = 2
     * </pre>
     *
     * @param str the String to check, may be null
     * @param ch the char to count
     * @return the number of occurrences, 0 if the String is
     * <code>null</code>
     */
    private static int countChar(String str, char ch) {
        if (isEmpty(str)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (ch == str.charAt(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A predikatumok nem kapjak meg a karaktert, csak karakterenkent hivodnak.
     *
     * @param str
     * @param trimLeading
     * @param trimTrailing
     * @return
     */
    private static String trimWhile(String str, CharPredicate trimLeading, CharPredicate trimTrailing) {
        // no leading character(s) that should
        // be trimmed away until a non-trimmable
        // character is reached?

        int _Off1 = 0, _Off2 = str.length();

        // Each matches() call stands for the char at _Off1 here, and for the char at _Off2 in the
        // next loop. The calls are made left to right first, then right to left.
        while (_Off1 < _Off2 && trimLeading.matches()) {
            _Off1++;
        }

        // no trailing character(s) that should
        // be trimmed away until a non-trimmable
        // character is reached?
        while (_Off1 <= --_Off2 && trimTrailing.matches()) {
        }

        // +1 since the first trimmable character after
        // reverse iteration is non-trimmable
        _Off2++;
        // When neither end moved, the same instance is returned instead of a copy.
        if (_Off1 <= 0 && _Off2 >= str.length()) {
            return str;
        }

        return str.substring(_Off1, _Off2);
    }

    /**
     * Trims leading and trailing {@link AppUtils#isAsciiPunctuation(char)} chars.
     *
     * @param str
     * @return
     */
    private static String trimWhitespace(String str) {
        // no leading character(s) that should
        // be trimmed away until a non-trimmable
        // character is reached?

        int _Off1 = 0, _Off2 = str.length();

        // The trimmed chars are those AppUtils.isAsciiPunctuation accepts. A string made up only
        // of such chars yields "". In the second loop, --_Off2 turns the length into the last
        // index, which the ++ after the loop undoes for substring.
        while (_Off1 < _Off2 && AppUtils.isAsciiPunctuation(str.charAt(_Off1))) {
            _Off1++;
        }

        // no trailing character(s) that should
        // be trimmed away until a non-trimmable
        // character is reached?
        while (_Off1 <= --_Off2 && AppUtils.isAsciiPunctuation(str.charAt(_Off2))) {
        }

        // +1 since the first trimmable character after
        // reverse iteration is non-trimmable
        _Off2++;
        if (_Off1 <= 0 && _Off2 >= str.length()) {
            return str;
        }

        return str.substring(_Off1, _Off2);
    }

    /**
     * <p>Removes characters up to ' ' from the right of a String.</p>
     *
     * <p>A <code>null</code> String will return <code>null</code>.
     * An empty String ("") will return the empty String.</p>
     *
     * <pre>
     * StringUtils.trimTrailingWhitespace(null)         = null
     * StringUtils.trimTrailingWhitespace("")           = ""
     * StringUtils.trimTrailingWhitespace("abc  ")      = "abc"
     * StringUtils.trimTrailingWhitespace("  abc  ")    = "  abc"
     * StringUtils.trimTrailingWhitespace("abc")        = "abc"
     * </pre>
     *
     * @param str the String to remove whitespace from, may be null
     * @return the String without trailing whitespace, <code>null</code> if null String input
     */
    private static String trimTrailingWhitespace(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        int len = str.length();
        // Same <= ' ' rule as the split helpers: control chars count as whitespace, but U+00A0
        // does not.
        while ((len > 0) && (str.charAt(len - 1) <= ' ')) {
            len--;
        }
        return ((len == str.length()) ? str : str.substring(0, len));
    }

    /**
     * <p>Trims the String with {@link String#trim()}.</p>
     *
     * <p>If the input String is <code>null</code>, <code>null</code> is
     * returned. Empty Strings ("" or " ") return <code>null</code>.</p>
     *
     * @param str the String to be trimmed, may be null
     * @return the trimmed String, may be <code>null</code>
     */
    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        // String.trim strips every char up to ' ' at both ends. A result of length 0 becomes null,
        // so "  " returns null.
        str = str.trim();
        if (str.length() > 0) {
            return str;
        }
        return null;
    }

    /**
     * <p>Find the Levenshtein distance between two Strings.</p>
     *
     * <p>This is the number of changes needed to change one String into
     * another, where each change is a single character modification (deletion,
     * insertion or substitution).</p>
     *
     * <pre>
     *      levenshteinDistance("kitten", "sitting") = 3
     * </pre>
     *
     * @param s the first String, may be null
     * @param t the second String, may be null
     * @return result distance
     */
    public static int levenshteinDistance(String s, String t) {
        // A null string counts as empty, so the distance is the length of the other string.
        if (s == null && t == null) {
            return 0;
        }

        if (s == null) {
            return t.length();
        }

        if (t == null) {
            return s.length();
        }

        int n = s.length(); // length of s
        int m = t.length(); // length of t

        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        // Two rows of n + 1 cells replace the full matrix. Memory grows with the length of s, and
        // time with n * m.
        int p[] = new int[n + 1]; //'previous' cost array, horizontally
        int d[] = new int[n + 1]; // cost array, horizontally

        // note that d is a box of n+1 x m+1, however we only need
        // two rows at a time

        int i; // iterates through s
        int j; // iterates through t

        char t_j; // jth character of t

        int cost; // cost

        // Row 0: turning the first i chars of s into "" costs i deletions.
        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            t_j = t.charAt(j - 1);
            // Column 0: building the first j chars of t from "" costs j insertions.
            d[0] = j;
            for (i = 1; i <= n; i++) {
                cost = s.charAt(i - 1) == t_j ? 0 : 1;

                // minimum of cell to the left+1, to the top+1, diagonally
                // left and up +cost
                d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1] + cost);
            }

            // copy current distance counts to 'previous row' distance counts.
            System.arraycopy(d, 0, p, 0, n + 1);
        }
        // p now holds the most recent cost counts.
        return p[n];
    }
    
    /**
     * Null-biztos String.toLowerCase. Null vagy ures string eseten
     * valtozatlanul adja vissza.
     */
    public static String toLowerCase(String s) {
        if (s != null && s.length() > 0) {
            // Uses the default locale, so the result depends on it; for example, Turkish
            // lowercases 'I' to a dotless i. Use the Locale overload where that matters.
            return s.toLowerCase();
        } else {
            return s;
        }
    }
    
    /**
     * @see #toLowerCase(String) 
     */
    public static String toLowerCase(String s, Locale locale) {
        if (s != null && s.length() > 0) {
            return s.toLowerCase(locale);
        } else {
            return s;
        }
    }
    
    /**
     * Null-biztos contains: false, ha barmelyik parameter null.
     */
    public static boolean containsText(String str, CharSequence searchStr) {
        if (str != null && searchStr != null && str.contains(searchStr)) {
            return true;
        }
        return false;
    }
}
