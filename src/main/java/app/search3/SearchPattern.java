package app.search3;

import app.HungarianStemmer;
import app.util.AppConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keresési minta a találatok kiemeléséhez.
 */
public class SearchPattern
		implements Cloneable {
	/**
	 * for highlighter
	 */
	private Set patterns = new HashSet();

	/**
	 regex patterns
	 */
	private Set regexes = new HashSet();

	/**
	 szavanként a laza és a pontos alak halmaza
	 */
	private Set groups = new HashSet();

	/**
	 for phrases
	 */
	private List phrases = new ArrayList();

	/**
	 az eredeti search pattern szavai, szótövezve
	 */
	private List words = new LinkedList();

	/**
	 * All search term patterns have
	 * to be found in one paragraph.
	 */
	private boolean allInParagraph;

	/**
	 false, if every word pattern is also among the regex patterns
	 */
	private boolean matchAll = true;

	/**
	 indicates regex search
	 */
	private boolean useRegex = false;

	/**
	 This marker flag indicates exact search.
	 */
	private boolean exact;


	/**
	 A keresés szövege.
	 */
	private String text;

	/**
	 * Constant pattern conversion mode.
	 */
	private static final int defaultMode = 2;

	/**
	 @param text		szövegként
	 @param exact	nem használt, a keresés mindig exakt
	 */
	public SearchPattern(String text, boolean exact) {
		this(text, true, true);
	}

	/**
	 @param textPattern		a keresett szöveges minta
	 @param exact	exakt keresés
	 @param allInPara		csak bekezdésben
	 */
	public SearchPattern(final String textPattern, final boolean exact, final boolean allInPara) {
		this(textPattern, exact, allInPara, false, false);
	}

	/**
	 @param text		szöveges minta
	 @param exct		szó pontos egyezése kötelező
	 @param inPara	minden minta egy bekezdésben
	 @param isPara	bekezdés mód
	 @param wrds		a szavakat szótövezve fordítja le
	 */
	public SearchPattern(final String text, final boolean exct, final boolean inPara,
			final boolean isPara, final boolean wrds) {
		this.text = text;
		this.allInParagraph = inPara;
		this.exact = exct;
		this.paragraph = isPara;
		this.useRegex = exct;
		this.wordMode = wrds;
		if (this.useRegex) {
			this.text = SearchPattern.stripWildcards(this.text);
		}
		this.exact &= !SearchPattern.hasWildcard(this.text);
		if (this.text != null) {
			this.text = this.text.toLowerCase(AppConfig.hungarianLocale);
			if (wrds) {
				this.compile();
			} else if (this.useRegex) {
				this.addKeys(this.regexes,
						new ArrayList(Arrays.asList("(^|\\p{Space}|\\p{Punct}|\\b)(\\Q" + this.text + "\\E)($|\\p{Space}|\\p{Punct}|\\b)")),
						SearchPattern.defaultMode);
			} else {
				for (final String part0 : this.text.split(" ")) {
					for (final String part1 : part0.split("_")) {
						if (AppUtils.isNotEmpty(part1)) {
							this.addPattern(part1, this.exact);
						}
					}
				}
			}
		}
	}

	/**
	 @param searchPattern		a minta szövege
	 @param source			regex minták
	 @param sourceRegex		kifejezések
	 @param sourceWords		szó minták
	 @param subSources		szócsoportok
	 @param onlyThis			minden minta egy bekezdésben
	 @param anyWords			exakt keresés
	 */
	public SearchPattern(final String searchPattern, final List source, final List sourceRegex,
			final List sourceWords, final Set subSources, final boolean onlyThis,
			final boolean anyWords) {
		super();
		if (AppUtils.isNullOrEmpty(searchPattern) || source == null || sourceRegex == null
				|| sourceWords == null || subSources == null) {
			return;
		}
		this.useRegex = true;
		this.allInParagraph = onlyThis;
		this.text = searchPattern;
		this.phrases = sourceRegex;
		this.exact = anyWords;
		this.groups = subSources;
		this.addKeys(this.patterns, sourceWords, SearchPattern.defaultMode);
		this.addKeys(this.regexes, source, SearchPattern.defaultMode);
		boolean fromPatterns = !source.isEmpty() && !sourceWords.isEmpty();
		for (final Iterator i = sourceWords.iterator(); i.hasNext() && (fromPatterns &= source.contains(i.next())); ) {
			;
		}
		if (fromPatterns) {
			this.matchAll = false;
		}
	}

	/**
	 @param pattern			text to check
	 @return					true, if the text starts or ends with "*"
	 */
	private static boolean hasWildcard(String pattern) {

		if (!AppUtils.isNullOrEmpty(pattern)
				&& (pattern.charAt(0) == '*' || pattern.charAt(pattern.length() - 1) == '*')) {
			return true;
		}
		return false;
	}

	private static void addKeys(final Set mPatterns, final List source, final int mode) {
		if (mPatterns == null || source == null) {
			return;
		}
		for (final String key : (List<String>) source) {
			mPatterns.add(new WildcardTerm(key, SearchPattern.defaultMode));
		}
	}

	/**
	 @return			true, ha a minták reguláris kifejezések
	 */
	public final boolean isUseRegex() {
		return this.useRegex;
	}

	/**
	 bekezdés mód
	 */
	private boolean paragraph;

	/**
	 @param value	setter
	 */
	public final void setAllInParagraph(final boolean value) {
		this.allInParagraph = value;
	}

	/**
	 @param value	setter
	 */
	public final void setExact(final boolean value) {
		this.exact = value;
	}

	/**
	 @param value	setter
	 */
	private void setParagraph(final boolean value) {
		this.paragraph = value;
	}

	/**
	 @return	a kifejezések listája
	 */
	public final List getPhrases() {
		return this.phrases;
	}

	/**
	 * @return a szótövezett szavak listája
	 */
	public final List getWords() {
		return this.words;
	}

	/**
	 @param rules	{@link WildcardTerm} halmaz
	 @return			exakt módban true, ha minden regex minta benne van;
	 egyébként true, ha minden szócsoporthoz van illeszkedő elem
	 */
	public final boolean matches(final Set rules) {
		if (rules == null) {
			return false;
		}
		if (this.exact) {
			WildcardTerm token;
			for (final Iterator tokens = this.regexes.iterator(); tokens.hasNext(); ) {
				token = (WildcardTerm) tokens.next();
				if (!rules.contains(token)) {
					return false;
				}
			}
			return true;
		} else {
			Iterator terms;
			final Boolean[] results = new Boolean[this.groups.size()];
			int current = 0;
			for (final Iterator i = this.groups.iterator(); i.hasNext(); ) {
				final Set group = (Set) i.next();
				// a csoport bármely alakja elég
				for (terms = rules.iterator(); terms.hasNext(); ) {
					if (group.contains(((WildcardTerm) terms.next()).getPattern())) {
						results[current] = true;
					}
				}
				current++;
			}
			// check
			boolean result = true;
			for (final Boolean x : results) {
				if (x == null) {
					return false;
				}
				result &= x;
			}
			return result;
		}
	}

	/**
	 Hozzáadja a mintákhoz a szóból generált {@link WildcardTerm}-öt,
	 a szócsoportokhoz pedig a laza és a pontos alakot.
	 @param term		szó
	 @param precise		pontos alak a laza helyett
	 */
	private void addPattern(final String term, final boolean precise) {
		final String delWildCards;
		String looseItems, preciseItems;

		if ((delWildCards = SearchPattern.stripWildcards(term)) == null) {
			return;
		}
		looseItems = '*' + delWildCards + '*';
		preciseItems = delWildCards;
		this.patterns.add(new WildcardTerm(!precise ? looseItems : preciseItems));
		// loose and precise forms
		final HashSet helperSet = new HashSet();
		helperSet.add(looseItems);
		helperSet.add(preciseItems);
		this.groups.add(helperSet);
	}

	/**
	 * @param source			{@link WildcardTerm} halmaz
	 * @return true, ha minden szócsoporthoz van illeszkedő elem
	 */
	public final boolean matchesAllGroups(final Set source) {
		int counter = 0;
		for (final Iterator layers = this.groups.iterator(); layers.hasNext(); ) {
			final Set layer = (Set) layers.next();
			for (final Iterator i = source.iterator(); i.hasNext(); ) {
				if (layer.contains(((WildcardTerm) i.next()).getPattern())) {
					counter++;
					break;
				}
			}
		}
		return counter == this.groups.size();

	}

	/**
	 A szavak konvertálását a {@link HungarianStemmer#stemPattern(java.lang.String) } végzi.
	 */
	private void compile() {
		for (final String part0 : this.text.split(" ")) {
			for (final String part1 : part0.split("_")) {
				if (AppUtils.isNotEmpty(part1)) {
					this.words.add(HungarianStemmer.stemPattern(part1));
				}
			}
		}
		if (this.useRegex) {
			final StringBuilder powerRegex = new StringBuilder();
			powerRegex.append("(^|\\p{Space}|\\p{Punct}|\\b)(");

			for (int i = 0; i < this.words.size(); i++) {
				final String word = (String) this.words.get(i);
				powerRegex.append("");
				powerRegex.append(word.replaceAll("", ""));
				powerRegex.append("");
				powerRegex.append("([^\\p{Space}\\p{Punct}]|\\B)*");

				if (i < this.words.size() - 1) {
					powerRegex.append("(\\p{Space}|\\p{Punct}|\\b)+");
				}
			}

			powerRegex.append(")($|\\p{Space}|\\p{Punct}|\\b)");
			this.addKeys(this.regexes, new ArrayList(Arrays.asList(powerRegex.toString())), defaultMode);
		} else {
			for (String word : (List<String>) this.words) {
				this.addPattern(word, false);
			}
		}
	}

	/**
	 @return {@link WildcardTerm} set
	 */
	public final Set getPatterns() {
		return Collections.unmodifiableSet(this.patterns);
	}

	/**
	 @return the regex {@link WildcardTerm} set
	 */
	public final Set getRegexes() {
		return Collections.unmodifiableSet(this.regexes);
	}

	/**
	 Levágja a szöveg elejéről és végéről a '*' és '?' jeleket.
	 @param str			string
	 @return		trimmed raw string, or null
	 */
	public static String stripWildcards(String str) {
		if (AppUtils.isNullOrEmpty(str)) {
			return null;
		}
		int firstIx = 0, lastIx = str.length();
		final char[] chars = str.toCharArray();
		for (; firstIx < lastIx; firstIx++) {
			final char b = chars[firstIx];
			if (b != '*' && b != '?') {
				break;
			}
		}
		for (; firstIx < lastIx; lastIx--) {
			final char b = chars[lastIx - 1];
			if (b != '*' && b != '?') {
				break;
			}
		}
		return firstIx > 0 || lastIx < str.length() ? str.substring(firstIx, lastIx) : str;
	}

	/**
	 @param term			string
	 @return		true, if it has chars other than space and wildcards
	 */
	public static boolean hasLiteral(final String term) {
		//has word chars
		String str;
		if (AppUtils.isNotEmpty(str = term.trim())) {
			for (final char b : str.toCharArray()) {
				if (b != ' ' && b != '?' && b != '*') {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 @param obj		object
	 @return	boolean
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SearchPattern that = (SearchPattern) obj;
		return patterns.equals(that.patterns)
				&& that.allInParagraph == allInParagraph
				&& exact == that.exact
				&& wordMode == that.wordMode
				&& paragraph == that.paragraph
				&& regexes.equals(that.regexes);
	}

	/**
	 @return hashcode
	 */
	@Override
	public int	 hashCode() {
		int result = 1;
		result = 31 * result + (allInParagraph ? 1231 : 1237);
		result = 31 * result + (exact ? 1231 : 1237);
		result = 31 * result + (wordMode ? 1231 : 1237);
		result = 31 * result + (paragraph ? 1231 : 1237);
		result = 31 * result + (patterns == null ? 0 : patterns.hashCode());
		return result;
	}

	/**
	 @return		flag
	 */
	public final boolean isAllInParagraph() {
		return this.allInParagraph;
	}

	/**
	 @return			flag
	 */
	public final boolean isMatchAll() {
		return this.matchAll;
	}

	/**
	 @return	flag
	 */
	public final boolean isExact() {
		return this.exact;
	}

	/**
	 @return	flag
	 */
	public final boolean isWordMode() {
		return this.wordMode;
	}

	/**
	 @see #isAllInParagraph()
	 @return	flag
	 */
	public final boolean isParagraph() {
		return this.paragraph;
	}

	/**
	 @return		a minta szövege
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 A szavakat szótövezve fordítja le.
	 */
	private boolean wordMode;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SearchPattern");
		sb.append("{mPatterns=").append(patterns);
		sb.append(", mAllInParagraph=").append(allInParagraph);
		sb.append("");
		sb.append(paragraph);
		sb.append('}');
		return sb.toString();
	}

	/**
	 Deep clone.
	 @return SearchPattern
	 */
	private SearchPattern copy() {

		try {
			final SearchPattern copy = (SearchPattern) super.clone();
			copy.patterns = (Set) AppUtils.deepCopy(this.patterns);
			copy.regexes = (Set) AppUtils.deepCopy(this.regexes);
			copy.groups = (Set) AppUtils.deepCopy(this.groups);
			copy.phrases = (List) AppUtils.deepCopy(this.phrases);
			return copy;
		} catch (final CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object clone() {
		return copy();
	}

}
