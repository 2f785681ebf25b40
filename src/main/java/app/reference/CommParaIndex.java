/*
 * Indexes the paragraphs of one comm. document and answers searches against them. The constructor
 * turns each link into a CommPara, keeps those with a number, and maps each normalized title to
 * its source id. search parses the query with the title pattern, narrows to one source when the
 * query starts with a known title, then tries full, number, filter and text matching in turn and
 * adds date notes to matches with equal text.
 */
package app.reference;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.DateCodes;
import app.offline.DocumentInfos;

/**
 * Comm. paragraphs index.
 *
 */
public final class CommParaIndex {

  /**
   * All comm. paragraphs, in one list.
   */
  private final List paras;

  /**
   * Source file id by comm. abbr.
   */
  private final Map idByText;

  /**
   * Document data by code, shared by every forId call and never cleared here.
   */
  private static final Map commCache = new HashMap();

  /**
   * Titles pattern.
   */
  private final Pattern abbrPattern;

  private static Set codes;

  // service

  private CommParaIndex(DocumentInfos comm) {
    paras = new ArrayList();
    idByText = new HashMap();
    Map shortTitles = comm.getNames();
    // With a single title fileId stays -1 and no paragraph gets a prefix; otherwise the prefix is
    // the title of the link's source id, looked up whenever that id changes.
    int fileId = shortTitles.size() > 1 ? 0 : -1;
    String abbr = null;
    for (Link link : (List<Link>) comm.getLinks()) {
      if (fileId >= 0 && link.getSrcId() != fileId) {
        abbr = (String) shortTitles.get(link.getSrcId());
        fileId = link.getSrcId();
      }
      final CommPara cp = new CommPara(abbr, link);
      // Paragraphs with an empty number are logged and left out of every search.
      if (!cp.isNumberEmpty()) {
        paras.add(cp);
      } else {
        AppUtils.logInfo("Empty number link: " + cp);
      }
    }
    final List titles = new ArrayList();
    for (Object o : shortTitles.entrySet()) {
      Map.Entry me = (Map.Entry) o;
      titles.add(me.getValue());
      String title = (String) me.getValue();
      title = title.toLowerCase(AppConfig.hungarianLocale);
      final List tmpList = Collections.singletonList(title);
      Pattern tmpPattern = CommParaFilter.buildPattern(tmpList);
      Matcher m = tmpPattern.matcher(title);
      // Key is the lowercased title without one trailing dot, the same form the abbreviation group
      // of abbrPattern yields for a lowercased search, e.g. "Ab." becomes "ab".
      idByText.put(m.find() ? m.group(1) : title, me.getKey());
    }
    abbrPattern = CommParaFilter.buildPattern(titles);
  }

  /**
   * Builds a key the same way the title keys are built.
   */
  private static String normalizeKey(final String key) {
      final String lowerKey = key.toLowerCase(AppConfig.hungarianLocale);
      Pattern tmpPattern = CommParaFilter.buildPattern(Collections.singletonList(lowerKey));
      Matcher m = tmpPattern.matcher(lowerKey);
      return m.find() ? m.group(1) : lowerKey;
  }

  // public

  /**
   * Searches for paragraphs matching given text.
   *
   * @param search search
   * @param maxDate max date
   * @return found search result
   */
  public final List search(final String search, final short maxDate) {
    final CommParaFilter filter = new CommParaFilter(search, abbrPattern);
    final List res = new ArrayList();
    List arg = paras;
    String abbr = filter.getAbbr();
    if (abbr != null) {
      // An abbreviation not in idByText leaves all paragraphs in the search.
      Integer sourceId = (Integer) idByText.get(abbr);
      if (sourceId != null) {
        arg = new ArrayList();
        int id = sourceId.intValue();
        final Iterator i = paras.iterator();
        while (i.hasNext()) {
          final CommPara para = (CommPara) i.next();
          if (para.getSourceId() == id) {
            arg.add(para);
          }
        }
      }
    }
    // An empty filter lists every paragraph in full, which fills res, so the later stages are
    // skipped.
    if (filter.isEmpty()) {
      final Iterator i = arg.iterator();
      while (i.hasNext()) {
        res.add(((CommPara) i.next()).fullMatch());
      }
    }
    // A trailing dot, parenthesis, § or cikk makes the search exact, so whole-number matches are
    // tried first.
    if (filter.isExact()) {
      final Iterator i = arg.iterator();
      while (i.hasNext()) {
        final CommPara para = (CommPara) i.next();
        final CommMatch m = para.matchNumber(filter);
        if (m != null) {
          res.add(m);
        }
      }
    }
    // Part-by-part matching runs only when nothing was found so far; substring matching below is
    // the last resort.
    if (res.isEmpty()) {
      final Iterator i = arg.iterator();
      while (i.hasNext()) {
        final CommPara para = (CommPara) i.next();
        final CommMatch m = para.matchFilter(filter);
        if (m != null) {
          res.add(m);
        }
      }
    }
    if (res.isEmpty()) {
      final Iterator i = arg.iterator();
      while (i.hasNext()) {
        final CommPara para = (CommPara) i.next();
        final CommMatch m = para.matchText(filter);
        if (m != null) {
          res.add(m);
        }
      }
    }
    addDateNotes(res);
    return res;
  }

  /**
   * Adds the date notes.
   *
   * @param res list of matches to add to
   */
  private static void addDateNotes(final List res) {
    // Find matches whose texts are equal.
    final CommMatch[] dups = new CommMatch[res.size()];
    // Marks every match whose text equals another's; an already marked match is skipped as m1.
    // E.g. texts A, B, A mark positions 0 and 2 and leave B unmarked.
    for (int i = 0, n = res.size() - 1; i < n; i++) {
      final CommMatch m1 = (CommMatch) res.get(i);
      if (dups[i] != null) continue;
      for (int j = i + 1, k = res.size(); j < k; j++) {
        final CommMatch m2 = (CommMatch) res.get(j);
        if (dups[j] == null && m1.getText().equals(m2.getText())) {
          dups[i] = m1;
          dups[j] = m2;
        }
      }
    }
    // Add date notes to matches found above.
    for (int i = 0, n = dups.length; i < n; i++) {
      final CommMatch m = dups[i];
      if (m == null) continue;
      final short endPara = m.getPara().getEndDate();
      // An end date of Short.MAX_VALUE gets no note; otherwise the same " [start - end]" note goes
      // to text and html.
      if (endPara < Short.MAX_VALUE) {
        String note = DateCodes.formatDateWithSeparators(m.getPara().getStartDate(), true)
            + " - "
            + DateCodes.formatDateWithSeparators(endPara, true);
        note = " [" + note + ']';
        m.setDateNote(note);
        m.setDateNoteHtml(note);
      }
    }
  }

  /**
   * Factory method.
   *
   * @param code comm. code
   * @return comm. paragraphs or {@code null} if not found
   */
  public static CommParaIndex forId(int code) {
    // Loaded on first call; a null set is fetched again next time.
    if (codes == null) codes = AppStart.getSession().getDocumentStore().getSkippedIds();
    if (codes == null || !codes.contains(code)) {
      return null;
    }
    // Data is cached per code, but each call builds a new index from it.
    DocumentInfos comm = (DocumentInfos) commCache.get(code);
    if (comm == null) {
      comm = AppStart.getSession().getDocumentStore().getDocumentInfo(code);
      if (comm == null) return null;
      commCache.put(code, comm);
    }
    return new CommParaIndex(comm);
  }
}
