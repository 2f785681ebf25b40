package app.reference;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comm. paragraph filter match.
 *
 */
public final class CommParaFilter {
  private static final Pattern partPattern;

  static {
    /**
     * 0 = whole part
     * 1 = whole text part: letters, or section, number and per
     * 2 = letters
     * 3 = section with colon
     * 4 = section number
     * 5 = number with per
     * 6 = number only
     * 7 = per
     * 8 = trail: dot or parenthesis, whitespace and "§" or "cikk"
     */
    partPattern = Pattern.compile("(([a-z]+)|((\\d+)?:)?((\\d+)(/[a-z]{1,2})?)?)([.)]?\\s*(\u00a7|cikk)?)");
  }

  // source file abbreviation
  private String abbr;
  // searched text without abbr
  private NumPart text;
  // letters
  private NumPart alpha;
  // roman numerals
  private NumPart roman;
  private NumPart romanValue;
  // section, if any
  private NumPart section;
  // colon
  private Boolean colon;
  // num and per parts
  private NumPart num;
  private NumPart per;
  // true if the text is followed by a trail
  private boolean exact;
  // true if a number is present
  private boolean numPresent;

  public CommParaFilter(final String search) {
    this(search, null);
  }

  /**
   * Looks up given filter text.
   *
   * @param search
   *     search, not taking reference position into account
   * @param abbrPattern
   *     abbr pattern or null if not given
   */
  public CommParaFilter(final String search, final Pattern abbrPattern) {
    final String trimmed;
    // Null or blank input leaves every field unset, so isEmpty reports true.
    if ((trimmed = StringUtils.trimToNull(search)) == null) {
      return;
    }
    // source file abbreviation, section and/or paragraph
    final String lowerSearch = trimmed.toLowerCase(AppConfig.hungarianLocale);
    String paramsStr;
    Matcher m;
    // leading source file abbreviation, if any
    if (abbrPattern != null && (m = abbrPattern.matcher(lowerSearch)).find()) {
      abbr = m.group(1);
      paramsStr = lowerSearch.substring(m.end());
    } else {
      paramsStr = lowerSearch;
    }

    // Every group is optional, so find() always matches at index 0, possibly with an empty match.
    // Input that does not begin with a part leaves the filter empty at the next check. Positions
    // are relative to paramsStr.
    m = partPattern.matcher(paramsStr);
    /*
     * e.g. 123, 123: 456, 123:456/a, :123 or letters
     */
    if (!m.find() || m.group(1).isEmpty()) {
      return;
    }
    text = groupPart(m, 1);
    // Any trail left after trimming counts: "12." and "12 §" are exact, "12" is not.
    exact = StringUtils.trimToNull(m.group(8)) != null;
    NumPart alphaResult = groupPart(m, 2);
    if (alphaResult != null) {
      // Letters with a positive roman value become the roman part, and the value keeps the letter
      // positions: "iv" gives romanValue "4". Other letters become alpha.
      int num = AppUtils.parseRomanNumber(alphaResult.getText());
      if (num > 0) {
        roman = alphaResult;
        romanValue = new NumPart(Integer.toString(num), alphaResult.getStartPos(), alphaResult.getEndPos());
      } else {
        alpha = alphaResult;
      }
    } else {
      /*
       * In this case we only have colon.
       */
      if (":".equals(text.getText())) {
        text = null;
        exact = false;
      } else {
        section = groupPart(m, 4);
        // colon is set only here. It stays null for letter filters, and hasColon then answers
        // false.
        colon = m.group(3) != null;
        num = groupPart(m, 6);
        per = groupPart(m, 7);
        numPresent = num != null;
      }
    }
  }

  /**
   * No data in input?
   *
   * @return <code>true</code> if filter is empty
   */
  public final boolean isEmpty() {
    return text == null;
  }

  /**
   * Getter for text property.
   *
   * @return main search text
   */
  public final NumPart getText() {
    return text;
  }

  /**
   * Getter for exact property.
   *
   * @return {@code true} if the search text is followed by a trail
   */
  public final boolean isExact() {
    return exact;
  }

  /**
   * Getter for abbr property.
   *
   * @return abbreviation if any, null otherwise
   */
  public final String getAbbr() {
    return abbr;
  }

  /**
   * Getter for alpha property.
   *
   * @return alpha part if any, null otherwise
   */
  public final NumPart getAlpha() {
    return alpha;
  }

  /**
   * Getter for roman property.
   *
   * @return roman number if any, null otherwise
   */
  @SuppressWarnings({"WeakerAccess"})
  public final NumPart getRoman() {
    return roman;
  }

  /**
   * Getter for romanValue property.
   *
   * @return roman number 'value' if any, null otherwise
   */
  public final NumPart getRomanValue() {
    return romanValue;
  }

  /**
   * Getter for section property.
   *
   * @return section if any, null otherwise
   */
  public final NumPart getSection() {
    return section;
  }

  /**
   * Getter for colon property.
   *
   * @return {@code true} if this search uses the colon
   */
  public final boolean hasColon() {
    return Boolean.TRUE.equals(colon);
  }

  /**
   * Getter for num property.
   *
   * @return number if any, null otherwise
   */
  public final NumPart getNum() {
    return num;
  }

  /**
   * Getter for per property.
   *
   * @return paragraph if any, null otherwise
   */
  public final NumPart getPer() {
    return per;
  }

  /**
   * Getter for numPresent property.
   *
   * @return true if a number is present
   */
  @SuppressWarnings({"WeakerAccess"})
  private boolean isNumPresent() {
    return numPresent;
  }

  /**
   * Get group of specified index from specified matcher, wrapped in a number
   * part.
   *
   * @param m     matcher
   * @param index index
   * @return match part or null if the group did not match
   */
  private static NumPart groupPart(final Matcher m, final int index) {
    final String group = m.group(index);
    return group != null ? new NumPart(group, m.start(index), m.end(index)) : null;
  }

  /**
   * Whether the filter has the same text as this one.
   *
   * @param filter number and optional paragraph number
   * @return true if filter matches this row, false otherwise
   */
  public final boolean matches(CommParaFilter filter) {
    if (filter == null) {
      return false;
    }
    // The same reference, including two null texts, counts as a match; otherwise the texts are
    // compared.
    if (text == filter.text || text.sameText(filter.text)) {
      return true;
    } else return false;
  }

  @Override
  public final String toString() {
    final StringBuilder res = new StringBuilder("CommParaFilter{");
    if (text != null) {
      appendPart("text", text, false, res);
      appendPart("exact", exact, true, res);
      appendPart("abbr", abbr, true, res);
      appendPart("alpha", alpha, true, res);
      appendPart("roman", roman, true, res);
      appendPart("romanValue", romanValue, true, res);
      appendPart("section", section, true, res);
      appendPart("colon", colon, true, res);
      appendPart("num", num, true, res);
      appendPart("per", per, true, res);
    } else {
      res.append("empty");
    }
    return res.append('}').toString();
  }

  /**
   * Null values are left out. A Boolean shows as its bare name, and only when true.
   */
  private static void appendPart(final String name, Object value, final boolean comma, final StringBuilder res) {
    if (value != null) {
      final String delim = comma ? "," : "";
      if (value instanceof NumPart) {
        value = ((NumPart) value).getText();
      } else if (value instanceof Boolean) {
        if (Boolean.TRUE.equals(value)) {
          res.append(delim).append(name);
        }
        return;
      }
      res.append(delim).append(name).append('=').append(value);
    }
  }

  /**
   * Builds a regexp pattern from file abbreviations.
   *
   * @param abbrevs file abbreviation to build the pattern with
   * @return compiled pattern or null if abbrevs is empty
   */
  public static Pattern buildPattern(List abbrevs) {
    // Each abbreviation is lowercased, loses one trailing dot and is quoted. The pattern is
    // anchored at the start, group 1 holds the abbreviation, and an optional dot and spaces after
    // it are consumed. Alternatives are tried in list order, so an earlier "a" wins over a later
    // "ab" on "ab 1".
    if (abbrevs.isEmpty()) {
      return null;
    }
    StringBuilder b = new StringBuilder();
    b.append("^(");
    final int len = abbrevs.size();
    for (int i = 0; i < len; i++) {
      if (i > 0) {
        b.append('|');
      }
      // Elements must be Strings.
      String abbrev = (String) abbrevs.get(i);
      abbrev = abbrev.toLowerCase(AppConfig.hungarianLocale);
      if (abbrev.endsWith(".")) {
        abbrev = abbrev.substring(0, abbrev.length() - 1);
      }
      b.append(Pattern.quote(abbrev));
    }
    b.append(")\\.?\\s*");
    return Pattern.compile(b.toString(), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
  }
}
