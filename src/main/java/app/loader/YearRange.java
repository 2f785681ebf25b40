/*
 * Holds a span of short date codes from..to, as used by DateCodes, together with display flags and
 * the DocumentRecord it came from. Reserved codes at the ends of the short range mark open,
 * uncertain or not-yet-in-force bounds; toString renders them as text and compareRange orders them
 * specially. findClosest picks, from a Vector of allowed ranges, the one that best matches a given
 * range, preferring one that contains today. equals and hashCode use only from, to and flagged, so
 * label, compared, source and parent do not affect Vector.contains.
 */
package app.loader;

import app.DateCodes;
import app.util.AppUtils;
import base.DocumentRecord;
import java.util.Vector;

public class YearRange implements Cloneable, Comparable {

  private short from;
  private short to;

  private String label = null;
  private boolean flagged = false;
  private boolean compared = false;
  private DocumentRecord source;

  private YearRange parent = null;

  private static short UNCERTAIN_END = 32765;       // [t, bizonytalan] intervallum végének a kódja

  private static short  UNCERTAIN_START = 32766;    // [bizonytalan, t]              -,,-        kezdőpontjának kódja


  /**
   * OPEN_END equals Short.MAX_VALUE, so includes treats an open range as covering every code from
   * its start on.
   */
  private static short OPEN_END = 32767;                // Nyílt idejű intervallum esetén a záróérték
  private static short OPEN_START = -32767;   // Nyílt idejű intervallum esetén a kezdőérték
  private static short BEFORE_EFFECT = -32768;// Nem hatályos intervallum kezdőértéke


  public YearRange(short from, short to) {
    this.from = from;
    this.to = to;
  }

  public YearRange(short from, short to, DocumentRecord source) {
    this.from = from;
    this.to   = to;
    this.source = source;
  }

  /**
   * Checks follow a fixed precedence: flagged first, then the -31 start, then compared, then the
   * reserved codes; a flagged range with a label shows that label whatever its bounds.
   */
  public String toString() {
    if (flagged)
      if (label == null)
        return "Közlönyáll.: " + DateCodes.formatDate(from);
      else
        return "Közlönyáll.: " + label;
    // -31 kezdőérték esetén az évszám a forrás címének első négy karaktere
    else if (from == -31)
      if (source.getTitle() != null && source.getTitle().length() > 4)
        return source.getTitle().substring(0,4) + ".01.01";
      else
        return "1945 előtti";
    else if (compared)
      return "Összehasonlítás";
    else if (from == BEFORE_EFFECT)
      return "hatálybalépés előtt";
    else if (to == UNCERTAIN_END)
      return DateCodes.formatDate(from) + " - bizonytalan";
    else if (from == UNCERTAIN_START)
      return "bizonytalan - " + DateCodes.formatDate(to);
    else
      return DateCodes.formatDate(from) + " - " + DateCodes.formatDate(to);
  }

  public final boolean includes(short date) {
    return (from <= date && date <= to);
  }

  /**
   * True when [date, other] equals this range or the two closed ranges share any code; this
   * [10,20] with (15,30) gives 10 <= 30 and 15 <= 20, so true.
   */
  public final boolean overlaps(short date, short other) {
    return (from == date && to == other) || (from <= other && date <= to);
  }

  /**
   * Orders by from, then by to, ascending. With equal from, a range ending in BEFORE_EFFECT sorts
   * after the others even though that code is the smallest short: [10,20] against [10,30] gives
   * -1, and [10,BEFORE_EFFECT] against [10,30] gives 1.
   */
  public final int compareRange(YearRange other) {
    if (from == other.from && to == other.to)
      return 0;
    else if (from == other.from && other.to == BEFORE_EFFECT)
      return -1;
    else if (from == other.from && to == BEFORE_EFFECT)
      return 1;
    else if (from == other.from && to > other.to && other.to != BEFORE_EFFECT)
      return 1;
    else if (from == other.from && to < other.to)
      return -1;
    else if (from > other.from)
      return 1;
    else
      return -1;
  }

  /**
   * Object.clone copies the fields, so the clone shares source and parent with this range.
   */
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public final short getFrom() {
    return from;
  }

  public final short getTo() {
    return to;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return label;
  }

  public final boolean isFlagged() {
    return flagged;
  }

  public final void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public final boolean isCompared() {
    return compared;
  }

  public final void markCompared(boolean state) {
    compared = true;
  }

  public final DocumentRecord getSource() {
    return source;
  }

  private void setSource(DocumentRecord source) {
    this.source = source;
  }

  /**
   * A range in allowed that is equal on from, to and flagged is returned itself. Otherwise codes
   * become milliseconds. An OPEN_END end of range stands for from when greedy and for today
   * otherwise, and an open candidate end becomes Long.MAX_VALUE.
   */
  public static YearRange findClosest(YearRange range, Vector allowed, boolean greedy) {
    if (allowed.contains(range))
      return range;

    long diffMax = 0L;
    YearRange result = null;
    short dateToday = DateCodes.todayCode();
    long dateFrom = DateCodes.codeToMillis(range.from);
    long dateTo = DateCodes.codeToMillis(range.to == OPEN_END ? (greedy ? range.from : dateToday) : range.to);

    for (YearRange next : (Vector<YearRange>) allowed) {
      long nextDateFrom = DateCodes.codeToMillis(next.from);
      long nextDateTo   = (next.to != OPEN_END ? DateCodes.codeToMillis(next.to) : Long.MAX_VALUE);

      if (AppUtils.timeRangesOverlap(dateFrom, dateTo, nextDateFrom, nextDateTo)) {

        // Among candidates that AppUtils.timeRangesOverlap accepts, one containing today wins at
        // once and ends the scan.
        if (next.includes(dateToday))
          return next;

        // diff is the overlap length for four arrangements. Range 100..200 with candidate 150..300
        // gives 200 - 150 = 50, and candidate 50..250 gives 200 - 100 = 100, which beats it. Other
        // arrangements, such as equal starts with the candidate reaching at least as far, keep
        // diff at 0 but can still be chosen because of >=.
        long diff = 0;
        if (dateFrom < nextDateFrom && nextDateFrom <= dateTo && dateTo <= nextDateTo)
          diff = dateTo - nextDateFrom;
        if (nextDateFrom < dateFrom && dateTo < nextDateTo)
          diff = dateTo - dateFrom;
        if (dateFrom < nextDateFrom && nextDateTo < dateTo)
          diff = nextDateTo - nextDateFrom;
        if (nextDateFrom <= dateFrom && dateFrom <= nextDateTo && nextDateTo < dateTo)
          diff = nextDateTo - dateFrom;
        if (diff >= diffMax) { // Döntetlen esetén a később következő elem nyer
          result = next;
          diffMax = diff;
        }
      }
    }

    // Only when greedy and nothing overlapped: returns the first entry not marked compared that
    // starts after range's end code or contains today.
    if (greedy && result == null) {
      for (YearRange next : (Vector<YearRange>) allowed) {
        if (!next.compared)
          if (range.to < next.from)
            return next;
          else if(next.includes(dateToday) )
            return next;
      }
    }

    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final YearRange range = (YearRange) obj;

    if (from != range.from)
      return false;
    if (to != range.to)
      return false;
    if (flagged != range.flagged)
      return false;

    return true;
  }

  /**
   * Example: from 1, to 2, not flagged gives (1*31+2)*31+1237 = 2260.
   */
  public int hashCode() {
    int result;
    result = from * 31 + to;
    result = 31 * result + (flagged ? 1231 : 1237);
    return result;
  }

  /**
   * Same test as includes with today's code.
   */
  public final boolean isCurrent() {
    short today = DateCodes.todayCode();
    return this.from <= today && this.to >= today;
  }

  public final void setParent(YearRange range) {
    this.parent = range;
  }

  public final YearRange getParent() {
    return this.parent;
  }
  /**
   * Delegates to compareRange, so sorting follows the from-then-to order with its BEFORE_EFFECT
   * rule.
   */
  public int compareTo(Object obj) {
    return compareRange((YearRange)obj);
  }
}
