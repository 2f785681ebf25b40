package app.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Search Manager.
 */
public class SearchQueryBase {
	/**
	 * Hungarian locale.
	 */
	public final static Locale HUNGARIAN = new Locale("HU_hu");
	/**
	 * Search manager.
	 */
	private static String WHITESPACE_REGEX = "\\s";
	/**
	 * Search manager.
	 */
	private static String MINUS = "-";
	/**
	 * Search manager.
	 */
	private static String QUOTE = "\"";
	/**
	 * Search manager.
	 */
	private static String SPACE = " ";
	/**
	 * Search manager. 
	 */
	private static String MIXED_KEYWORD_ERROR = "Keresőszó nem lehet egyszerre Keresett és Kizárt!";
	private static byte flags = 0;
	private static int counter = 0;
	private static String VERSION_PARAM = "ver";
	/**
	 * Search manager.
	 */
	private static String FROM_HITS_PARAM = "fromhits";
	/**
	 * Search manager.
	 */
	private static String HITS_NO_PARAM = "hitsno";
	/**
	 * Search manager.
	 */
	private static String MUST_PARAM = "must";
	/**
	 * Search manager.
	 */
	private static String MUST_NOT_PARAM = "mustnot";
	/**
	 * Search manager.
	 */
	private static String PRODUCTS_PARAM = "products";
	/**
	 * Search manager.
	 */
	private static String NUM_PARAM = "num";
	/**
	 * Search manager.
	 */
	private static String YEAR_PARAM = "year";
	/**
	 * Search manager.
	 */
	private static String TYPE_PARAM = "type";
	/**
	 * Search manager.
	 */
	private static String ISSUER_PARAM = "issuer";
	/**
	 * Search manager.
	 */
	private static String CASE_YEAR_PARAM = "caseyear";
	/**
	 * Search manager.
	 */
	private static String FIELD_PARAM = "field";
	/**
	 * Search manager.
	 */
	private static String TAG_SYM_PARAM = "tagsym";
	/**
	 * Search manager.
	 */
	private static String COLLEGE_PARAM = "college";
	/**
	 * Search manager.
	 */
	private static String CATEGORY_PARAM = "category";
	/**
	 * Search manager.
	 */
	private static String SUBLIST_PARAM = "sublist";
	/**
	 * Search manager.
	 */
	private static String CLOSED_SUBLIST_PARAM = "closedsublist";
	/**
	 * Search manager.
	 */
	private static String SORT_TYPE_PARAM = "sorttype";
	/**
	 * Search manager.
	 */
	private static String ONLY_ACTUAL_PARAM = "onlyactual";
	private static String PRECEDENT_PARAM = "precedent";
	private static String EXCLUDE_HCOURT_PARAM = "excludehcourt";
	/**
	 * Search manager. Egy bekezdésben az összes keresőszónak szerepelnie kell!
	 */
	private static String ALL_IN_ONE_PARAGRAPH_PARAM = "allInOneParagraph";
	/**
	 * Search manager.
	 */
	private static String ALL_EXPRESSIONS_PARAM = "allExpressionsInOneParagraph";
	private static String NEED_FILTER_DESIGNATE_PARAM = "needFilterDesignateWords";
	private static String ONLY_EXACT_MATCHES_PARAM = "onlyExactMatches";
	private static String TREE_SEARCH_PROD_PARAM = "treeSearchProd";
	private static String TREE_SEARCH_PROD_CRC_PARAM = "treeSearchProdCRC";
	private static String TREE_SEARCH_NODE_PARAM = "treeSearchNode";
	private static String AMPERSAND = "&";
	/**
	 * Search manager.
	 */
	private static String EQUALS = "=";
	/**
	 * Search manager.
	 */
	private static String SPACE_CHAR = " ";
	/**
	 * Search manager
	 */
	protected int page;
	/**
	 * Search manager
	 */
	protected int rows;
	/**
	 * Search manager
	 */
	protected int offset;
	/**
	 * Search manager
	 */
	protected byte options;
	protected int total;

	/**
	 * Search manager.
	 */
	protected SortOrder sortType = SortOrder.TITLE;

	protected Set closedSublists;
	/**
	 * Collections.
	 */
	protected Set numbers;
	/**
	 * Collections.
	 */
	protected Set years;
	/**
	 * Collections.
	 */
	protected Set types;
	/**
	 * Collections.
	 */
	protected Set issuers;
	protected Set caseYears;
	protected Set legalFields;
	protected Set tagSymbols;
	protected Set colleges;
	protected Set categories;
	/**
	 * Search manager.
	 */
	protected boolean includeRelated = false;
	/**
	 * Search manager.
	 */
	protected boolean exactMatch;
	/**
	 * Search manager.
	 */
	protected boolean strictMode = false;

	/**
	 * Search manager.
	 * @return Page index
	 */
	public final int getPage() {
		return this.page;
	}

	/**
	 * Search manager.
	 * @param page Page index to set
	 */
	public final void setPage(final int page) {
		this.page = page;
	}

	/**
	 * Search manager.
	 * @return Rows per page
	 */
	public final int getRows() {
		return this.rows;
	}

	/**
	 * Search manager.
	 * @param rows Rows per page to set
	 */
	public final void setRows(final int rows) {
		this.rows = rows;
	}

	/**
	 * Search manager.
	 * @return Offset
	 */
	public final int getOffset() {
		return this.offset;
	}

	/**
	 * Search manager.
	 * @param offset Offset to set
	 */
	public final void setOffset(final int offset) {
		this.offset = offset;
	}

	/**
	 * Search manager.
	 * @return Sort type
	 */
	public final SortOrder getSortType() {
		return this.sortType;
	}

	/**
	 * Search manager.
	 * @param sortType Sort type to set
	 */
	public final void setSortType(final SortOrder sortType) {
		this.sortType = sortType;
	}

	/**
	 * Search manager.
	 * @return Byte
	 */
	public final byte getOptions() {
		return this.options;
	}

	/**
	 * Search manager.
	 * @param optionBits Options to set
	 */
	public final void setOptions(final byte optionBits) {
		this.options = optionBits;
	}

	/**
	 * Search manager.
	 * @param total The total count to set
	 */
	public final void setTotal(final int total) {
		this.total = total;
	}

	/**
	 * Search manager.
	 * @return The total count to get
	 */
	public final int getTotal() {
		return this.total;
	}

	/**
	 * Search manager.
	 * @return The closedSublists
	 */
	public final Collection getClosedSublists() {
		return this.closedSublists;
	}

	/**
	 * Collection factory method.
	 * @return The closedSublists to get
	 */
	public final Collection newClosedSublists() {
		// TreeSet: elements must be mutually Comparable and iterate in sorted order; the hashed
		// sets have no order.
		this.closedSublists = new TreeSet();
		return this.closedSublists;
	}

	/**
	 * Search manager.
	 * @return The numbers
	 */
	public final Collection getNumbers() {
		return this.numbers;
	}

	/**
	 * Collection factory method.
	 * @return The numbers to get
	 */
	public final Collection newNumbers() {
		this.numbers = new TreeSet();
		return this.numbers;
	}

	/**
	 * Collection factory method.
	 * @return The sorted terms
	 */
	public final Collection getYears() {
		return this.years;
	}

	/**
	 * Collection factory method.
	 * @return The years to get
	 */
	public final Collection newYears() {
		this.years = new TreeSet();
		return this.years;
	}

	/**
	 * Search manager.
	 * @return The types
	 */
	public final Collection getTypes() {
		return this.types;
	}

	/**
	 * Collection factory method.
	 * @return The types to get
	 */
	public final Collection newTypes() {
		this.types = new HashSet();
		return this.types;
	}

	/**
	 * Search manager.
	 * @return The issuers
	 */
	public final Collection getIssuers() {
		return this.issuers;
	}

	/**
	 * Collection factory method.
	 * @return The issuers to get
	 */
	public final Collection newIssuers() {
		this.issuers = new HashSet();
		return this.issuers;
	}

	/**
	 * Collection factory method.
	 * @return The caseYears
	 */
	public final Collection getCaseYears() {
		return this.caseYears;
	}

	/**
	 * Collection factory method.
	 * @return The caseYears to get
	 */
	public final Collection newCaseYears() {
		this.caseYears = new HashSet();
		return this.caseYears;
	}

	/**
	 * Collection factory method.
	 * @return The legalFields
	 */
	public final Collection getLegalFields() {
		return this.legalFields;
	}

	/**
	 * Collection factory method.
	 * @return The legalFields to get
	 */
	public final Collection newLegalFields() {
		this.legalFields = new HashSet();
		return this.legalFields;
	}

	/**
	 * Collection factory method.
	 * @return The tagSymbols
	 */
	public final Collection getTagSymbols() {
		return this.tagSymbols;
	}

	/**
	 * Collection factory method.
	 * @return The tagSymbols to get
	 */
	public final Collection newTagSymbols() {
		this.tagSymbols = new HashSet();
		return this.tagSymbols;
	}

	/**
	 * Collection factory method.
	 * @return The colleges
	 */
	public final Collection getColleges() {
		return this.colleges;
	}

	/**
	 * Collection factory method.
	 * @return The colleges to get
	 */
	public final Collection newColleges() {
		this.colleges = new HashSet();
		return this.colleges;
	}

	/**
	 * Collection factory method.
	 * @return The categories
	 */
	public final Collection getCategories() {
		return this.categories;
	}

	/**
	 * Collection factory method.
	 * @return The categories to get
	 */
	public final Collection newCategories() {
		this.categories = new HashSet();
		return this.categories;
	}

	/**
	 * Search manager.
	 * @return The includeRelated
	 */
	public final boolean isIncludeRelated() {
		return this.includeRelated;
	}

	/**
	 * Search manager.
	 * @param includeRelated The includeRelated to set
	 */
	public final void setIncludeRelated(final boolean includeRelated) {
		this.includeRelated = includeRelated;
	}

	/**
	 * Search manager.
	 * @return The exactMatch
	 */
	public final boolean isExactMatch() {
		return this.exactMatch;
	}

	/**
	 * Search manager.
	 * @param exactMatch The exactMatch to set
	 */
	public final void setExactMatch(final boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	/**
	 * Search manager.
	 * @return The strictMode
	 */
	public final boolean isStrictMode() {
		return this.strictMode;
	}

	/**
	 * Search manager.
	 * @param strictMode The strictMode to set
	 */
	public final void setStrictMode(final boolean strictMode) {
		this.strictMode = strictMode;
	}

	/**
	 * Search manager.
	 * @return Searcgmanager
	 */
	private Collection toShortList() {
		if (this.numbers == null) {
			return null;
		}
		final Collection shorts = new ArrayList(this.numbers.size());
		final Iterator iterator = this.numbers.iterator();
		while (iterator.hasNext()) {
			shorts.add(new Short(((Integer) iterator.next()).shortValue()));
		}
		return shorts;
	}

	/**
	 * Search manager.
	 * @param input Raw input
	 * @return Normalized
	 */
	protected String normalize(final String input) {
		if (input == null) {
			return null;
		}
		return input.trim();
	}

	/**
	 * Add all shorts to collection.
	 * @param collection Destination
	 * @param array Source
	 */	
	private static void addShorts(final Collection collection, final short[] array) {
		if (array != null) {
			final int arrayLength = array.length;
			for (int i = 0; i < arrayLength; i++) {
				collection.add(new Short(array[i]));
			}
		}
	}

	/**
	 * Add all bytes to collection.
	 * @param collection Destination
	 * @param array Source
	 */	
	private static void addBytes(final Collection collection, final byte[] array) {
		if (array != null) {
			final int arrayLength = array.length;
			for (int i = 0; i < arrayLength; i++) {
				collection.add(new Byte(array[i]));
			}
		}
	}

	/**
	 * Add all integers to collection.
	 * @param collection Destination
	 * @param array Source
	 */	
	private static void addInts(final Collection collection, final int[] array) {
		if (array != null) {
			final int arrayLength = array.length;
			for (int i = 0; i < arrayLength; i++) {
				collection.add(new Integer(array[i]));
			}
		}
	}

	/**
	 * Append an encoded String field to a buffer.
	 * @param name Parameter name
	 * @param value Value to set
	 * @param separator Separator
	 * @return name, separator and encoded value
	 */	
	protected static String encodeParam(final String name,
			final String value , final String separator) {
		// Not a builder: returns a new string of name, separator and the URL-encoded trimmed
		// value, so must, a b and = give must=a+b. A null value throws NullPointerException. UTF-8
		// support is required on every Java platform, so the catch cannot run.
		try {
			return name + separator
					+ URLEncoder.encode(value.trim(), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Encodable text: " + value, e);
		}
	}

	/**
	 * Append a String field to a buffer.
	 * @param stringBuilder Destination
	 * @param value Value to set
	 * @param separator Separator
	 */	
	public static void appendSeparated(final StringBuilder
			stringBuilder, final String value, final String separator) {
		// The separator goes only between values, so an empty buffer takes none; a null value
		// throws NullPointerException.
		if (stringBuilder.length() > 0) {
			stringBuilder.append(separator);
		}
		stringBuilder.append(value.trim());
	}

	/**
	 * Joins the non-null elements with the delimiter.
	 * @param collection Collection
	 * @param delimiter Delimiter string
	 * @return Joined text
	 */
	private static String join(final Collection collection, final String delimiter) {
		final StringBuilder builder = new StringBuilder();
		boolean empty = true;
		final Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			final Object element;
			if ((element = iterator.next()) != null) {
				builder.append(element.toString());
				builder.append(delimiter);
				empty = false;
			}
		}
		if (!empty) {
			builder.setLength(builder.length() - delimiter.length());
		}
		return builder.toString();
	}

	/**
	 * Search manager.
	 * @param stringBuilder Buffer to append to
	 * @param paramName Parameter name
	 * @param separator Item separator
	 * @param paramLabel Label pair separator
	 * @param fieldSeparator Label pair separator
	 * @param collection Collection to join
	 */	
	protected static void appendJoined(final StringBuilder stringBuilder,
			final String paramName, final String separator, final String paramLabel,
			final String fieldSeparator, final Collection collection) {
		// Any null argument or an empty collection appends nothing. The joined text is encoded
		// whole, separator included: with buffer ver=1, name products, separator comma, label =
		// and field separator &, the elements 3, null, 5 append &products=3%2C5. Only null
		// elements leave products= with an empty value.
		if (collection == null || collection.isEmpty() || paramName == null
				|| separator == null || paramLabel == null || fieldSeparator == null) {
			return;
		}
		// join(collection, separator)
		StringBuilder builder = new StringBuilder();
		boolean empty = true;
		final Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			final Object element;
			if ((element = iterator.next()) != null) {
				builder.append(element.toString());
				builder.append(separator);
				empty = false;
			}
		}
		if (!empty) {
			builder.setLength(builder.length() - separator.length());
		}
		// append
		appendSeparated(stringBuilder, encodeParam(paramName, builder.toString(),
				paramLabel), fieldSeparator);
	}

	/**
	 * Checks for null or empty text.
	 * @param text Query text to check
	 * @return TRUE or FALSE
	 */
	private static boolean isBlank(final String text) {
		// Whitespace-only text is not blank.
		return text == null || text.length() == 0;
	}

	/**
	 * Parses a query; a leading minus excludes the whole text as one phrase.
	 * @param input Query text to parse
	 * @return ParsedQuery object
	 * @throws ParseException If a term is both included and excluded
	 */
	public static ParsedQuery parseQuery(final String input)
		throws ParseException {
		final String trimmedInput;
		// Only a minus directly followed by a non-space character takes this path. Quotes are
		// removed and whitespace runs collapsed, so -foo  "bar" becomes the single excluded term
		// "foo bar" with quotes. If nothing is left, the text is parsed normally.
		if ((trimmedInput = input.trim()).matches("^" + MINUS + "[^" +
				WHITESPACE_REGEX + "].*")) {
			final String subText = trimmedInput.substring(1);
			final String decoded;
			if (!isBlank(decoded = subText.replace(QUOTE, "").trim().replaceAll(
					"\\s+", SPACE))) {
				return new ParsedQuery(Collections.EMPTY_LIST, Arrays
						.asList(new String[] {QUOTE + decoded + QUOTE}));
			}
		}
		return parseWithExclusions(trimmedInput);
	}

	/**
	 * Splits the text into lower-case keywords, keeping quoted phrases together.
	 * @param text Query text to split
	 * @return Std List
	 */
	public static List splitKeywords(final String text) {
		final List keywordList = new ArrayList();
		if (isBlank(text)) {
			return keywordList;
		}
		// Splitting on single whitespace characters yields empty tokens for repeated spaces;
		// isBlank skips them.
		final String[] keywords = text.split(WHITESPACE_REGEX);
		int position = 0;
		// position is reassigned before each use, so its step in the loop header has no effect.
		for (int index = 0; index < keywords.length; index++, position++) {
			String keyword;
			if (!isBlank(keyword = keywords[index])) {
				if (keyword.startsWith(QUOTE)) {
					if (keyword.equals(QUOTE)) {
						// A lone quote would itself end with a quote, so the search for the
						// closing token starts after it.
						position = index + 1;
					}
					else {
						position = index;
					}
					while (position < keywords.length) {
						if (keywords[position].endsWith(QUOTE)) {
							StringBuilder builder = new StringBuilder();
							for (int j = index; j < position + 1; j++) {
								appendSeparated(builder, keywords[j], SPACE);
							}
							// A bare "" token joins to length 2 and is kept with its quotes. An
							// unclosed quote leaves only the opening token, quote included.
							// Example: a "B c" d gives a, b c, d.
							if (builder.length() > 2) {
								keyword = unquote(builder.toString());
								index = position;
							}
							break;
						}
						position++;
					}
				}
				keywordList.add(keyword.toLowerCase(HUNGARIAN));
			}
		}
		return keywordList;
	}

	/**
	 * Search manager. Splits the text into included and excluded terms.
	 * @param text Query text to split
	 * @return ParsedQuery result object
	 * @throws ParseException If a term is both included and excluded
	 */
	public static ParsedQuery parseWithExclusions(final String text)
			throws ParseException {
		final ArrayList inclusionList = new ArrayList();
		final ArrayList exclusionList = new ArrayList();
		final String[] splitten = text.split(WHITESPACE_REGEX);
		int position = 0;
		for (int index = 0; index < splitten.length; index++, position++) {
			final String splittenItem;
			String word;
			if (!isBlank(splittenItem = word = splitten[index])) {
				// A token may open a phrase with -" as well as "; the joined phrase keeps its
				// quotes and leading minus.
				if (splittenItem.matches("^" + MINUS + "?" + QUOTE + ".*$")) {
					if (splittenItem.matches("^" + MINUS + "?" + QUOTE + "$")) {
						position = index + 1;
					}
					else {
						position = index;
					}
					while (position < splitten.length) {
						if (splitten[position].endsWith(QUOTE)) {
							StringBuilder builder = new StringBuilder();
               for (int i = index; i < position + 1; i++) {
								  appendSeparated(builder, splitten[i], SPACE);
               }
							word = builder.toString();
							index = position;
							break;
						}
						position++;
					}
				}
				if (!word.startsWith(MINUS)) {
					addTerm(inclusionList, word);
				}
				else {
					// Example: a -"b c" gives included a and excluded "b c" with quotes kept.
					word = word.substring(1);
					addTerm(exclusionList, word);
				}
				// Checked after every term. The lists are searched for exactly the all-lower and
				// all-upper Hungarian forms of the current term; duplicates within one list are
				// allowed.
				final String uppercase = word.toUpperCase(HUNGARIAN);
				final String lowercase = word.toLowerCase(HUNGARIAN);
				if ((inclusionList.contains(lowercase) || inclusionList.contains(uppercase))
						&& (exclusionList.contains(lowercase) || exclusionList.contains(uppercase))) {
					throw new ParseException(MIXED_KEYWORD_ERROR, 0);
				}
			}
		}
		return new ParsedQuery(inclusionList, exclusionList);
	}

	/**
	 * Search manager. Turns every term of the text into an excluded term
	 * by prefixing each with a minus.
	 * @param text Query text to normalize
	 * @return Normalized query text (or null)
	 */
	public static String toQueryString(final String text) {
		// Null or empty text gives null; whitespace-only text gives an empty string.
		if (isBlank(text)) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		final String[] splittenQuery = text.split(WHITESPACE_REGEX);
		int position = 0;
		for (int index = 0; index < splittenQuery.length; 
			index++, position++) {
			String current;    
			if (!isBlank(current = splittenQuery[index])) {
				// matches needs a full match, so this tests for a leading quote, and the next test
				// for a token that is only a quote.
				if (current.matches(QUOTE + ".*$")) {
					if (current.matches(QUOTE + "$")) {
						position = index + 1;
					}
					else {
						position = index;
					}
					while (position < splittenQuery.length) {
						if (splittenQuery[position].endsWith(QUOTE)) {
							StringBuilder aggregated = new StringBuilder();
							for (int i = index; i < position + 1; i++) {
								appendSeparated(aggregated, splittenQuery[i], SPACE);
							}
							current = aggregated.toString();
							index = position;
							break;
						}
						position++;
					}
				}
				// The first term gets a minus here and the rest through the " -" separator: a "b
				// c" d gives -a -"b c" -d. A term that already starts with a minus gets a second
				// one.
				if (builder.length() == 0 && !isBlank(current)) {
					current = MINUS + current;
				}
				appendSeparated(builder, current, " -");
			}
		}
		return builder.toString();
	}

	/**
	 * Search manager helper.
	 * @param destination Destination list
	 * @param alreadyTrimmed Term to add
	 */
	private static void addTerm(final ArrayList destination, final String alreadyTrimmed) {
		if (!isBlank(alreadyTrimmed)) {
			// A quoted term with only spaces inside, such as " " joined from two lone quotes, is
			// dropped; "" is kept because isQuoted needs more than two characters.
			if (isQuoted(alreadyTrimmed) && isBlank(unquote(alreadyTrimmed))) {
				return;
			}
			destination.add(alreadyTrimmed);
		}
	}

	/**
	 * @param trimed Quoted text
	 * @return without quotes
	 */
	private static String unquote(final String trimed) {
		// Drops the first and last characters without checking them, then trims; text shorter than
		// two characters throws StringIndexOutOfBoundsException.
		return trimed.substring(0, trimed.length() - 1)
			.substring(1).trim();
	}

	/**
	 * @param trimmed Text to check
	 * @return quoted
	 */
	public static boolean isQuoted(final String trimmed) {
		// Needs at least one character between the quotes, so "" and a lone quote are not quoted.
		return (trimmed.length() > 2 &&
			trimmed.startsWith(QUOTE) &&
			trimmed.endsWith(QUOTE));
	}

}
