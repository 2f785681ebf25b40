/*
 * Converts between positive counters and their text labels in three styles: plain decimal digits,
 * lowercase letters in bijective base 26, or no label at all. format writes a label and parse
 * reads one back, so a label written by format parses to the same number. Zero or negative input
 * formats to an empty string, and null or empty text parses to 0.
 */
package app.form.model;

import app.util.AppUtils;

public enum NumberingStyle {
    NUMERIC,
    ALPHA,
    NONE;

    public final String format(int n) {
        if (n <= 0) {
            return "";
        }

        switch (this) {
            case NUMERIC:
                return Integer.toString(n);

            case ALPHA: {
                String s = "";
                while (n > 0) {
                    // Subtracting 1 before each step makes 26 map to "z" instead of "ba"; for 27,
                    // i is 0 and n becomes 1, then i is 0 again, giving "aa".
                    int i = (n - 1) % 26;
                    s = (char)('a' + i) + s;
                    n = (n - 1) / 26;
                }
                return s;
            }

            case NONE:
            default:
                return "";
        }
    }

    public final int parse(String text) {
        if (text == null) {
            return 0;
        }

        switch (this) {
            case NUMERIC:
                // Every non-digit becomes a space, so text with digits in one run, such as "p12",
                // becomes "12"; split runs like "1a2" reach the parser as "1 2" and fall back to
                // the 0 passed in.
                return AppUtils.parseIntOrDefault(text.replaceAll("\\D", " ").trim(), 0);

            case ALPHA: {
                String s;
                if ((s = text.replaceAll("[^a-z]", "").trim()).length() == 0) {
                    return 0;
                }
                s = s.toLowerCase();
                int result = 0;
                for (int i = 0, len = s.length(); i < len; ++i) {
                    // Reads letters most significant first, so "aa" gives 1 * 26 + 1 = 27,
                    // matching format.
                    result = (s.charAt(i) - 'a' + 1) + result * 26;
                }
                return result;
            }

            case NONE:
            default:
                return 0;
        }
    }
}
