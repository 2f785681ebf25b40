package app.reference;

import app.util.AppUtils;
import app.util.StringUtils;

/**
 * Comm. paragraph.
 *
 */
public final class CommPara {

  /** Source file id. */
  private final int sourceId;
  /** Source file abbreviation for full match. */
  private final String abbr;
  /** Source file abbreviation for full match, html-escaped. */
  private final String abbrPlain;
  /** Paragraph text. */
  private final String text;
  /** Start date. */
  private final short startDate;
  /** End date. */
  private final short endDate;
  /** Row index in source file. */
  private final int rowIndex;
  /** For filtering. */
  private final CommParaFilter number;
  /** For caching. */
  private CommMatch fullMatch;

  /**
   * Ctor.
   *
   * @param fileAbbr
   *     abbreviation of source file or {@code null} if not applicable
   * @param link
   *     data
   * @throws NullPointerException
   *     if {@code link} is {@code null}
   */
  public CommPara(final String fileAbbr, final Link link) {
    // Reads every field from link, so a null link fails here before anything is assigned. The
    // number filter is parsed from the paragraph text alone, with no abbreviation pattern.
    sourceId = link.getSrcId();
    if (StringUtils.isNotEmpty(fileAbbr)) {
      // The trailing space separates abbreviation and text in abbr + text, e.g. "abc " + "12/a"
      // gives "abc 12/a".
      abbr = fileAbbr + ' ';
      abbrPlain = AppUtils.escapeHtml(fileAbbr) + ' ';
    } else {
      // Empty rather than null, so the concatenations in fullMatch and highlight add nothing
      // instead of the word null.
      abbr = abbrPlain = "";
    }
    text = link.getSrcText();
    startDate = link.getSrcStartDate();
    endDate = link.getSrcEndDate();
    rowIndex = link.getDestRowIndex();
    number = new CommParaFilter(text);
  }

  /**
   * Creates match that matches only abbreviation with full text.
   *
   * @return match
   */
  public final CommMatch fullMatch() {
    // Built once and then reused, so every call returns the same instance and any date notes set
    // on it by the index remain on it.
    if (fullMatch == null) {
      fullMatch = new CommMatch(this, abbr + text, abbrPlain
          + AppUtils.escapeHtml(text));
    }
    return fullMatch;
  }

  /**
   * Matches the two numbers exactly.
   *
   * @param filter
   *     filter
   * @return match; {@code null} if number doesn't match
   * @throws NullPointerException
   *     if {@code filter} is {@code null}
   */
  public final CommMatch matchNumber(final CommParaFilter filter) {
    if (number.matches(filter)) {
      // The highlight bounds come from the filter's own text part, not from this paragraph's
      // number.
      NumPart n = filter.getText();
      return highlight(n.getStartPos(), n.getEndPos());
    } else {
      return null;
    }
  }

  /**
   * Matches the filter and this number.
   *
   * @param filter
   *     filter
   * @return match if filter matches this number, null otherwise
   * @throws NullPointerException
   *     if {@code filter} is {@code null}
   */
  public final CommMatch matchFilter(final CommParaFilter filter) {
    // A letter filter matches only a number with the same letters and never falls through to the
    // numeric checks below.
    if (filter.getAlpha() != null) {
      if (number.getText().sameText(filter.getAlpha())) {
        return highlight(number.getText().getStartPos(), number.getText()
            .getEndPos());
      } else {
        return null;
      }
    }
    // A roman filter matches the same letters, or a numeric part equal to its value: filter "iv"
    // matches number "4".
    if (filter.getRoman() != null) {
      if (number.getText().sameText(filter.getRoman())
          || number.getNum() != null
          && number.getNum().sameText(filter.getRomanValue())) {
        return highlight(number.getText().getStartPos(), number.getText()
            .getEndPos());
      } else {
        return null;
      }
    }
    /**
     * This number is roman: match the filter's number against its value.
     */
    if (number.getRoman() != null) {
      // The filter's roman part is always null here, because a roman filter returned above. Only
      // the numeric comparison can succeed: filter "4" matches number "iv".
      if (!number.getRoman().sameText(filter.getRoman()) && (filter.getNum()
          == null || !filter.getNum().sameText(number.getRomanValue()))) {
        return null;
      }
      return highlight(number.getRoman().getStartPos(), number.getRoman()
          .getEndPos());
    }
    /**
     * Filter only contains number parts.
     */
    final SpanBounds span = new SpanBounds();
    if (number.hasColon()) {
      if (!filter.hasColon()) {
        /**
         * Only search for num and per.
         */
        if (NumPart.sameParts(number.getNum(), filter.getNum())) {
          // per is tried only after num matched. Two absent per parts count as equal and include
          // nothing.
          span.include(number.getNum());
          if (NumPart.sameParts(number.getPer(), filter.getPer())) {
            span.include(number.getPer());
          }
        }
      } else {
        if (filter.getSection() != null && filter.getNum() != null) {
          /**
           * Search for section, num and per.
           */
          if (NumPart.sameParts(number.getSection(), filter.getSection())
              && NumPart.sameParts(number.getNum(), filter.getNum())) {
            span.include(number.getSection());
            span.include(number.getNum());
            if (NumPart.sameParts(number.getPer(), filter.getPer())) {
              span.include(number.getPer());
            }
          }
        } else if (filter.getSection() != null) {
          /**
           * Search for section only.
           */
          if (NumPart.sameParts(number.getSection(), filter.getSection())) {
            span.include(number.getSection());
          }
        } else if (filter.getNum() != null) {
          /**
           * Search for num and per.
           */
          if (NumPart.sameParts(number.getNum(), filter.getNum())) {
            span.include(number.getNum());
            if (NumPart.sameParts(number.getPer(), filter.getPer())) {
              span.include(number.getPer());
            }
          }
        }
      }
    } else {
      /**
       * There is no colon in number, so only search for num and per.
       */
      if (filter.hasColon()) {
        // A filter with a colon never matches a number without one.
        return null;
      }
      if (NumPart.sameParts(number.getNum(), filter.getNum())) {
        span.include(number.getNum());
        if (number.getPer() != null) {
          if (NumPart.sameParts(number.getPer(), filter.getPer())) {
            span.include(number.getPer());
            // These are the same bounds the span would give, returned early.
            return highlight(number.getNum().getStartPos(), number.getPer()
                .getEndPos());
          }
        }
      }
    }
    // An empty span means no part matched.
    if (span.isEmpty()) {
      return null;
    } else {
      return highlight(span.getMin(), span.getMax());
    }
  }

  /**
   * Matches only text of both fields.
   *
   * @param filter
   *     filter
   * @return match if filter matches this text, null otherwise
   * @throws NullPointerException
   *     if {@code filter} is {@code null}
   */
  public final CommMatch matchText(final CommParaFilter filter) {
    // Plain substring search of the filter text inside this number's text.
    final int pos = number.getText().getText().indexOf(filter.getText()
        .getText());
    if (pos >= 0) {
      return highlight(pos, pos + filter.getText().getText().length());
    } else {
      return null;
    }
  }

  /**
   * Highlights the found match with b elements.
   *
   * @param startPos
   *     start position of match if found, 0 otherwise
   * @param endPos
   *     end position of match if found, 0 otherwise
   * @return match with highlight
   */
  private CommMatch highlight(final int startPos, final int endPos) {
    // Each piece is escaped separately, so only the inserted b tags stay markup and the indices
    // still point into the raw text. An endPos of 0 highlights the whole number. It needs 0 <= i
    // <= j <= text length, or substring throws. With text "12/a", i 0 and j 2 give "<b>12</b>/a"
    // after the prefix.
    final StringBuilder res = new StringBuilder();
    res.append(abbrPlain);
    int i, j;
    if (endPos == 0) {
      i = number.getText().getStartPos();
      j = number.getText().getEndPos();
    } else {
      i = startPos;
      j = endPos;
    }
    res.append(AppUtils.escapeHtml(text.substring(0, i)));
    res.append("<b>");
    res.append(AppUtils.escapeHtml(text.substring(i, j)));
    res.append("</b>");
    res.append(AppUtils.escapeHtml(text.substring(j)));
    return new CommMatch(this, abbr + text, res.toString());
  }

  /**
   * Check interval.
   *
   * @param date
   *     date to check
   * @return {@code true} if date is within start and end date, {@code false}
   *     otherwise
   */
  private boolean inRange(final short date) {
    // Both bounds are inclusive.
    return startDate <= date && date <= endDate;
  }

  /**
   * Getter for sourceId property.
   *
   * @return source file id
   */
  public final int getSourceId() {
    return sourceId;
  }

  /**
   * Getter for abbr property.
   *
   * @return source file abbreviation
   */
  public final String getAbbr() {
    return abbr;
  }

  /**
   * Getter for text property.
   *
   * @return text
   */
  public final String getText() {
    return text;
  }

  /**
   * Getter for startDate property.
   *
   * @return start date
   */
  public final short getStartDate() {
    return startDate;
  }

  /**
   * Getter for endDate property.
   *
   * @return end date
   */
  public final short getEndDate() {
    return endDate;
  }

  /**
   * Getter for rowIndex property.
   *
   * @return row index
   */
  public final int getRowIndex() {
    return rowIndex;
  }

  /**
   * Whether the number of this paragraph is empty.
   *
   * @return {@code true} if the number of this paragraph has no text
   */
  public final boolean isNumberEmpty() {
    return number.isEmpty();
  }

  @Override
  public final String toString() {
    return "CommPara{"
        + "text='" + text + '\''
        + ", abbr='" + abbr + '\''
        + ", number=" + number
        + ", startDate=" + startDate
        + ", endDate=" + endDate
        + ", rowIndex=" + rowIndex
        + '}';
  }

  @Override
  public final boolean equals(final Object o) {
    // Equality uses source id, row index and text only; abbreviation and dates are ignored.
    if (!(o instanceof CommPara)) {
      return false;
    }
    final CommPara that = (CommPara) o;
    return sourceId == that.sourceId
        && rowIndex == that.rowIndex
        && text.equals(that.text);
  }

  @Override
  public final int hashCode() {
    // Must combine exactly the fields that equals compares.
    int result = sourceId;
    result = 31 * result + text.hashCode();
    result = 31 * result + rowIndex;
    return result;
  }
}
