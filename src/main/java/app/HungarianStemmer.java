/*
 * Turns a Hungarian word into an "előtag*" search pattern. load fills the static suffixMap and
 * flaggedSuffixes from a zipped, tab-separated table. stemPattern then expands the word through
 * sound alternations, short suffix stripping, table lookups and doubled-consonant variants. It
 * prunes the candidates and returns their common prefix followed by '*'. All state is static and
 * shared, so load must run before stemPattern, and a later load replaces the table.
 */
package app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import app.view.ImageSet;

/**
 * Egyszerű, szabályalapú magyar szótő- és alakképző, amely egy tömörített
 * toldaléktáblázatot tölt be a memóriába, és ebből keresési mintát képez.
 */
public final class HungarianStemmer {
        
/// Konstansok:

  private static final int SHORT_WORD_LIMIT = 3;
  private static final String SLASH_SEPARATOR = "/";
  private static final String COMMA_SEPARATOR = ",";
  /**
   * Matched case-insensitively after trimming: as a form it is dropped, and in the flag column it
   * means the suffix is not flagged.
   */
  private static final String NONE_VALUE = "nincs";
  
  private static String suffixFileName = "suffixes.dat";
  
  /**
   * Splits on each single tab; String.split drops trailing empty fields, so a row whose last
   * column is empty yields two parts and splitRow rejects it.
   */
  private static final String TAB_SPLIT_REGEX = "[\t]{1}";
  /**
   * stripSuffix never cuts into the first this-many characters. filterByPrefix uses it as the
   * minimum prefix and form length, and extendShortStems pads forms up to this length.
   */
  private static final int STEM_MIN_LENGTH = 3;
  private static final int SUFFIX_COLUMN = 0;
  private static final int FLAG_COLUMN = 1;
  private static final int FORMS_COLUMN = 2;
  
  /** Eltávolítandó toldalékok a szótő képzéshez. */
  private static final String[] STEM_SUFFIXES = 
  new String[]{"as", "os", "es", "ös", "i", "s", "ó", "ő", "ú", "ű"};
  
  /** Egymással felcserélhető hangkapcsolatok csoportjai. */
  private static final String[][][] ALTERNATION_RULES =
  new String[][][]{
      new String[][]{new String[]{"lm"}, new String[]{"lem", "lom"}},
      new String[][]{new String[]{"rm"}, new String[]{"rem", "röm"}},
      new String[][]{new String[]{"ér"}, new String[]{"er"}},
      new String[][]{new String[]{"ár"}, new String[]{"ar"}},
      new String[][]{new String[]{"dr"}, new String[]{"dör"}},
      new String[][]{new String[]{"kr"}, new String[]{"kor"}},
      new String[][]{new String[]{"tr"}, new String[]{"tor"}},
      new String[][]{new String[]{"lg"}, new String[]{"log"}}};       
      
  /** Duplázódó mássalhangzók. */
  private static final Map DOUBLED_CONSONANTS =
    Collections.unmodifiableMap(new DoubledConsonantMap());

  /**
   * Written by the DoubledConsonantMap constructor while DOUBLED_CONSONANTS is initialized. An
   * initializer added here would run after that and overwrite the value.
   */
  static int maxKeyLength;

  /// Adattagok:

  private static Map suffixMap;
  private static int maxSuffixLength;
  /**
   * Suffixes whose flag column is not "nincs"; for these, lookupSuffixForms also yields the bare
   * stem and its doubled-consonant variant.
   */
  private static Set flaggedSuffixes;
  
  /// Metódusok:

  public static void load(InputStream is) throws IOException
  {
    maxSuffixLength = 0;
    suffixMap = new HashMap(1000);
    flaggedSuffixes = new HashSet(1000);
    try {
      
      ZipInputStream zipStream = new ZipInputStream(is);
      if (zipStream.getNextEntry()==null) {
        throw new IOException("Empty ZipStream!");
      }

      BufferedReader br =
        new BufferedReader(new InputStreamReader(zipStream, "UTF-8"));

      /// Fejléc beolvasása, ellenőrizve:
      
      String line;
      // The header must be a non-empty line with exactly three tab-separated columns, or loading
      // fails with IOException; its content is otherwise ignored.
      if (
        (line = br.readLine())==null ||
        splitRow(line)==null
      )
      throw new IOException("Failed to read CSV-header='" + line + "'!");
      line = null;
      
      /// Adatsorok kiértékelése:
      
      while ((line = br.readLine())!=null) parseRow(line);
      for (String suffix : (Set<String>) suffixMap.keySet()) {
        int l;
        if ((l = suffix.length())>maxSuffixLength) maxSuffixLength = l;
      }
      AppUtil.logMessage("Suffixes loaded. Size: " + suffixMap.size() +
        ", longest suffix length: " + maxSuffixLength);
    }
    finally { ImageSet.close(is); }
  }
  
  /**
   * A toldaléktáblázat egy sorának kiértékelése: a sor toldalékaihoz
   * rendelt alakok hozzáadása a globális {@link #suffixMap}-hez.
   * @param row a toldalékokat, a jelzőt és a képzett alakokat tartalmazó,
   *  tabulátorral tagolt sor.
   */
  private static void parseRow(String row) throws IOException
  {
    List parts = splitRow(row);
    String code = (String) parts.get(SUFFIX_COLUMN);
    String[] suffixes = code.split(SLASH_SEPARATOR);
    String opportunity = (String) parts.get(FORMS_COLUMN);
    String[] forms = opportunity.split(SLASH_SEPARATOR);
    for (int i=0; i<suffixes.length; ++i) {
      String[] sfxs = suffixes[i].split(COMMA_SEPARATOR);
      // Form groups pair with suffix groups by index, and the last form group is reused when there
      // are fewer. For example, suffixes "a/b/c" with forms "x/y" give "c" the forms of "y".
      String[] opps = forms[Math.min(i, forms.length-1)].split(COMMA_SEPARATOR);
      List opportunities = new ArrayList(1 + opps.length);
      for (String opp : opps) {
        if (!NONE_VALUE.equalsIgnoreCase(
            opp = opp.trim())
        ) opportunities.add(opp);
      }
      String flagstr = (String) parts.get(FLAG_COLUMN);
      boolean flag = !NONE_VALUE.equalsIgnoreCase(flagstr.trim());
      for (String sfx : sfxs) {
        sfx = sfx.trim();
        // All suffixes of a group share one list instance. A suffix repeated in a later row is
        // remapped to the later list, while a flag once added stays.
        suffixMap.put(sfx, opportunities);
        if (flag) flaggedSuffixes.add(sfx);
      }
    }
  }
  
  private static List splitRow(String row) throws IOException
  {
    if (row==null || row.length()==0) return null;
    List parts = Arrays.asList(row.split(TAB_SPLIT_REGEX));
    if (parts.size()!=3) throw new IOException(
      "Column size mismatch row='" + row + "'");
    return parts;
  }
  
  private static boolean addCandidate(Collection candidates, String word)
  {
    String altered;
    if (
      (altered = applyDoubledConsonant(word)) != null
    )
      candidates.add(altered);
    return altered != null;
  }
  
  private static String applyDoubledConsonant(String word)
  {
    // Tries the word's tail from maxKeyLength characters down to one, so the longest key wins:
    // "hegy" tries "egy", then "gy", giving "heggy".
    String suffix = word.substring(Math.max(0, word.length() - maxKeyLength));
    while (suffix.length()>0) {
      String doubled;
      if ((doubled = (String) DOUBLED_CONSONANTS.get(suffix))!=null) {
        // A word that already ends in the doubled form, such as "meggy", gets null; only the first
        // matching key is ever considered.
        if (!word.endsWith(doubled)) {
          String stem = word.substring(0, word.length()-suffix.length());
          return stem + doubled;
        }
        else return null;
      }
      suffix = suffix.substring(1);
    }
    return null;
  }
  
  /**
   * A szó lehetséges alakjainak előállítása szótőképzéssel.
   * @param baseForm kiinduló szóalak.
   * @param stoplist nem használt.
   */
  private static Collection generateForms(String baseForm, Set stoplist)
  {
    Collection
      forms = new HashSet(),
      stems = new HashSet();
    for (String altform : (Collection<String>) generateAlternations(baseForm)) {
      stems.add(stripSuffix(altform));
    }
    stems.add(baseForm);
    for (String stem : (Collection<String>) stems) {
      forms.addAll(lookupSuffixForms(stem));
    }
    for (String stem : (Collection<String>) stems) {
      forms.add(stem);
      addCandidate(forms, stem);
    }
    if (!stems.contains(baseForm)) addCandidate(forms, baseForm);
   
    filterByPrefix(baseForm, forms, null);
    extendShortStems(baseForm, forms, null);
    forms.add(baseForm);
    removeRedundantPrefixes(forms);

    AppUtil.logMessage(
      "Other forms for \"" + baseForm + "\": " + forms);
    return forms;
  }
  
  private static void extendShortStems(
    String base, Collection forms, Set stoplist
  ) {
    // Forms of at most STEM_MIN_LENGTH characters are removed and re-added after padding with
    // base's characters from their own length through index 3. With base "házak", both "ház" and
    // "há" become "háza". Collecting them apart avoids adding to forms during iteration.
    Collection extendables = new HashSet();
    for (Iterator iter = forms.iterator(); iter.hasNext();) {
      String s = (String) iter.next();
      if (s.length()<=STEM_MIN_LENGTH && (stoplist==null || !stoplist.contains(s))) {
        iter.remove();
        int begin = s.length();
        for (int i=begin; i<=STEM_MIN_LENGTH && i<base.length(); ++i)
          s += base.charAt(i);
        extendables.add(s);
      }     
    }       
    forms.addAll(extendables);
  }
  
  /**
   * A szótőképzéssel keletkező alakok kiszűrése a prefix (az alap "base"
   * stringnek a fele, de legalább a minimális hossza) érvénye alapján.
   */
  private static void filterByPrefix(String base, Collection forms, Set stoplist)
  {
    // The prefix is half the base, at least STEM_MIN_LENGTH, capped at the base length:
    // "asztalokban" gives "aszta", and "ház" gives "ház".
    String prefix = base.substring(0, Math.min(base.length(), 
      Math.max(STEM_MIN_LENGTH, base.length()/2)));

    for (Iterator iter = forms.iterator(); iter.hasNext();) {
      String form = (String) iter.next();
      // Forms shorter than STEM_MIN_LENGTH always go; other forms stay only if they start with the
      // prefix or are in a non-null stoplist.
      if (
        form.length()<STEM_MIN_LENGTH ||
        (
          !form.startsWith(prefix) &&
          !(stoplist!=null && stoplist.contains(form))
        )
      ) iter.remove();
    }
  }
  
  private static void removeRedundantPrefixes(Collection forms)
  {
    // Drops each form that starts with another form in the set, so {"ház", "háza", "házak"}
    // becomes {"ház"} in any order. A HashSet holds no two equal strings, so the reference test
    // skips only the form itself.
    for (Iterator iter = forms.iterator(); iter.hasNext();) {
      String form = (String) iter.next();
      boolean prefix = false;
      for (String otherForm : (Collection<String>) forms) {
        if (form!=otherForm && form.startsWith(otherForm)) {
          prefix = true;
          break;
        }
      }
      if (prefix) iter.remove();
    }
  }
  
  private static Collection lookupSuffixForms(String baseForm)
  {
    Collection forms = new HashSet();
    // Longest-match lookup: starts from the last maxSuffixLength characters and drops one leading
    // character until a key matches, then stops after that match. Before load, suffixMap is null.
    String suffix = baseForm.substring(Math.max(0, baseForm.length() - maxSuffixLength));
    while (suffix.length()>0) {
      if (!suffixMap.containsKey(suffix)) {
        suffix = suffix.substring(1);
        continue;
      }
      String stem = baseForm.substring(0, baseForm.length() - suffix.length());
      for (String ending : (List<String>) suffixMap.get(suffix)) {
        forms.add(stem + ending);
      }
      String alt = null;
      if (flaggedSuffixes.contains(suffix)) {
        forms.add(stem);
        alt = flaggedSuffixes.contains(suffix) ? applyDoubledConsonant(stem) : null;
      }
      if (alt!=null) forms.add(alt);
      break;
    }
    return forms;
  }
  
  /**
   * Hangkapcsolatok cseréje a szón belül.
   * @param baseForm kiindulási szó.
   * @return a cserékkel képzett változatok, az eredeti szóval együtt.
   */
  private static Collection generateAlternations(String baseForm)
  {
    // Each rule has two sides. When the word contains a key from one side, every occurrence is
    // replaced by each entry of the other side, so "halmok" adds "halemok" and "halomok".
    // Replacements always start from the original word, so rules never chain.
    Collection alts = new HashSet();
    alts.add(baseForm);
    for (String[][] grp : ALTERNATION_RULES) {
      for (int i=0; i<grp.length; ++i) {
        for (String key : grp[i]) {
          if (baseForm.contains(key)) {
            for (int j=0; j<grp.length; ++j) {
              if (j==i) continue;
              for (String replaceWith : grp[j]) {
                alts.add(baseForm.replace(key, replaceWith));
              }
            }
            break;
          }
        }
      }
    }
    return alts;
  }
  
  /**
   * Korlátozott toldalék-levágás szójelölthez.
   * @param baseForm szóalak, magyar nyelven.
   */
  private static String stripSuffix(String baseForm)
  {
    // Removes one known ending at a time from the part after the first STEM_MIN_LENGTH characters.
    // STEM_SUFFIXES is tried in order, so "as" wins over "s" and "házas" becomes "ház". Words of
    // three or fewer characters come back unchanged.
    OUTER:
    while (baseForm.length()>STEM_MIN_LENGTH) {
      String suffix = baseForm.substring(STEM_MIN_LENGTH);
      for (String known : STEM_SUFFIXES) {
        if (suffix.endsWith(known)) {
          baseForm = baseForm.substring(0, baseForm.length()-known.length());
          continue OUTER;
        }
      }
      break;
    }
    return baseForm;
  }
  
  private static String commonPrefix(String[] strings)
  {
     // Compares each string with the first, character by character, and cuts at the first mismatch
     // or shorter end. {"háza", "házak"} gives "háza"; null gives null, and an empty array gives
     // "".
     if (strings==null) return null;
     if (strings.length==0) return "";
     if (strings.length==1) return strings[0];
     for (int i = 0; i<strings[0].length(); ++i) {
       char c = strings[0].charAt(i);
       for (int j = 1; j<strings.length; ++j) {
         if (
           i>=strings[j].length() ||
           strings[j].charAt(i)!=c
         ) return strings[j].substring(0, i);
       }
     }
     return strings[0];
  }

  /**
   * A jelöltek közös előtagjából "előtag*" alakú mintát képez.
   * @param pattern kiindulási minta, ha nincs közös előtag.
   * @param matches a jelölt alakok.
   */
  private static String toWildcard(String pattern, String[] matches)
  {
     // Trailing '*' and '?' are stripped before one '*' is appended, so "ház" becomes "ház*". With
     // no common prefix, the pattern is returned as given, without a wildcard.
     String common = commonPrefix(matches);
     if (common.length()==0) return pattern;
     return common.replaceAll("[*?]+$", "") + '*';
  }

  /**
   * Egyszerű szótőképzésen alapuló keresési minta előállítása: a szó
   * lehetséges alakjainak közös előtagjából "előtag*" alakú mintát ad.
   * @param pattern a keresett szó.
   * @return keresési minta.
   */
  public static String stemPattern(String pattern)
  {
    // Trace for "házas" with a table that matches nothing: the stems are {"házas", "ház"} and
    // there are no doubled variants. The prefix "ház" keeps both, "ház" is padded to "háza",
    // "házas" is pruned as it starts with "háza", and the result is "háza*".
    Collection
      forms = new HashSet(),
      stems = new HashSet();
    String baseForm = pattern;
    
    for (String altform : (Collection<String>) generateAlternations(baseForm)) {
      stems.add(stripSuffix(altform));
    }
    stems.add(baseForm);
    for (String stem : (Collection<String>) stems) {
      forms.addAll(lookupSuffixForms(stem));
    }
    for (String stem : (Collection<String>) stems) {
      forms.add(stem);
      addCandidate(forms, stem);
    }
    if (!stems.contains(baseForm)) addCandidate(forms, baseForm);
   
    filterByPrefix(baseForm, forms, null);
    extendShortStems(baseForm, forms, null);
    forms.add(baseForm);
    removeRedundantPrefixes(forms);

    AppUtil.logMessage(
      "Other forms for \"" + baseForm + "\": " + forms);

    return toWildcard(pattern, (String[]) forms.toArray(new String[0]));
  }

  }
