package app.search3;

import app.util.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the hits of a search pattern in a text: the regular expressions of the pattern, or else
 * its word patterns matched word by word.
 */
final class TextMatcher {
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private final SearchPattern pattern;
	private final WeightedList matches = new WeightedList();
	/**
	 * The terms of the pattern that matched somewhere in the text.
	 */
	private final Set found = new HashSet();

	TextMatcher(final SearchPattern pattern, final String text) {
		this.pattern = pattern;
		if (text == null) {
			return;
		}
		final String lower = text.toLowerCase(AppConfig.hungarianLocale);
		final List spans = new ArrayList();
		if (pattern.isUseRegex()) {
			for (final Iterator it = pattern.getRegexes().iterator(); it.hasNext();) {
				final WildcardTerm term = (WildcardTerm) it.next();
				final Matcher m = Pattern.compile(term.getPattern()).matcher(lower);
				while (m.find()) {
					// The built expressions put the hit itself in group 2, between its delimiters.
					final int group = m.groupCount() >= 2 ? 2 : 0;
					if (m.end(group) > m.start(group)) {
						spans.add(new MarkSpan(m.start(group) + 1, m.end(group) - m.start(group)));
						found.add(term);
					}
				}
			}
		} else {
			final Matcher words = WORD.matcher(lower);
			while (words.find()) {
				for (final Iterator it = pattern.getPatterns().iterator(); it.hasNext();) {
					final WildcardTerm term = (WildcardTerm) it.next();
					if (term.matches(words.group())) {
						spans.add(new MarkSpan(words.start() + 1, words.end() - words.start()));
						found.add(term);
						break;
					}
				}
			}
		}
		Collections.sort(spans, new Comparator() {
			public int compare(final Object a, final Object b) {
				return ((MarkSpan) a).getStart() - ((MarkSpan) b).getStart();
			}
		});
		for (final Iterator it = spans.iterator(); it.hasNext();) {
			matches.addItem((MarkSpan) it.next());
		}
	}

	/**
	 * True when the text satisfies the pattern as a whole (SearchPattern.matches of the terms found).
	 */
	final boolean hasMatches() {
		return pattern.matches(found);
	}

	/**
	 * The hits in text order, their starts counted from 1 as the links of a row (HitHighlighter makes
	 * its highlight links of them).
	 */
	final WeightedList getMatches() {
		return matches;
	}
}
