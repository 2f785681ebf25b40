/*
 * Finds word-level differences between two lists of texts. tokenize gives each token a lowercased,
 * space-terminated key for matching and keeps the original text for its length. compareTexts diffs
 * the flattened token streams, and markChanges maps each change back to character spans inside
 * each text. toRanges and toNodes turn spans into attribute ranges or links shifted by a document
 * offset.
 */
package app.loader;

import base.AttributeRange;
import base.KeyedItem;
import base.Link;
import base.LinkType;
import app.offline.DocumentInfo;
import app.search3.MarkSpan;
import app.search3.WeightedList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class WordToken implements KeyedItem {
	private final String key;
	private final String original;
	private final int length;

	private WordToken(String text) {
		this(text, text);
	}

	private WordToken(String key, String original) {
		this.key = key;
		this.original = original;
		this.length = this.original.length();
	}

	@Override
	public final String getKey() {
		return this.key;
	}

	private String getOriginal() {
		return this.original;
	}

	private int getLength() {
		return this.length;
	}

	/**
	 * Splits after every space and before each of , . ; : - so "one two, three" gives "one ",
	 * "two", ", ", "three" with keys "one ", "two ", ", ", "three ", and "Two" matches "two ".
	 */
	private static Vector tokenize(String text) {
		Vector vector = new Vector();
		String[] parts = text.split("((?<= )|(?=[,.;:-]))");

		for (int i = 0; i < parts.length; i++) {
			StringBuilder builder;
			if ((builder = new StringBuilder(parts[i].toLowerCase())).length() > 0) {
				char c;
				if (' ' != (c = builder.charAt(builder.length() - 1))) {
					builder.append(' ');
				}
			}
			String key;
			// An empty or single-space part keeps its original text as key.
			if ((key = builder.toString()).length() == 0 || " ".equals(key)) {
				key = parts[i];
			}
			vector.add(new WordToken(key, parts[i]));
		}
		return vector;
	}

	public static ComparisonResult compareTexts(List leftTexts, List rightTexts) {
		Vector leftWords = new Vector();
		Vector rightWords = new Vector();
		List leftTokens = new ArrayList();
		List rightTokens = new ArrayList();
		Iterator iterator;
		String text;
		for (iterator = leftTexts.iterator(); iterator.hasNext();) {
			text = (String) iterator.next();
			Vector tokens;
			leftTokens.add(tokens = tokenize(text));
			leftWords.addAll(tokens);
		}

		for (iterator = rightTexts.iterator(); iterator.hasNext();) {
			text = (String) iterator.next();
			Vector tokens;
			rightTokens.add(tokens = tokenize(text));
			rightWords.addAll(tokens);
		}

		DiffSession session = new DiffSession(leftWords, rightWords);

		DocumentInfo changes = session.computeDiff(false);

		return new ComparisonResult(markChanges(leftTokens, changes, true), markChanges(rightTokens,
				changes, false));
	}

	// i counts the tokens of the current change still to mark, j is the token index across all lists
	private static List markChanges(List tokenLists, DocumentInfo changes, boolean left) {
		// k counts characters within the current text; a change running past its end carries the
		// remaining count i into the next text. Example: token lengths 4, 3, 2, 5 and a change at
		// 1 covering 2 tokens give span (4, 4), leaving out the trailing space of ", ", and k
		// moves on to 9.
		List result = new ArrayList();
		DocumentInfo change = changes;
		int i;
		if (changes == null) {
			i = 0;
		} else if (left) {
			i = change.deletedLength;
		} else {
			i = change.insertedLength;
		}
		int j = 0;

		for (Vector tokens : (List<Vector>) tokenLists) {
			int k = 0;
			WeightedList spans = new WeightedList();
			result.add(spans);
			for (int m = 0; m < tokens.size(); m++) {

				WordToken token = (WordToken) tokens.get(m);
				// The left side reads each change's start from oldStart and its token count from
				// deletedLength. The right side reads newStart and insertedLength.
				boolean isChangePoint = change != null && j >= (left ? change.oldStart
						: change.newStart);

				if (!isChangePoint) {
					k += token.length;
				} else {
					if (i > 0) {
						int n = Math.min(i, tokens.size() - m);
						int spanLength = 0;

						for (int t = 0; t < n; t++) {
							WordToken part;
							spanLength += (part = (WordToken) tokens.get(m + t)).length;
						}
						WordToken lastToken = (WordToken) tokens.get(m + n - 1);
						i -= n;
						String chunk = lastToken.original;
						int trimToRemove = chunk.endsWith(" ") ? 1 : 0;
						spans.addItem(new MarkSpan(k, spanLength - trimToRemove));
						m += n - 1;
						j += n - 1;
						k += spanLength;
					} else {
						k += token.length;
					}
					// At 0 the next change in the parent chain loads; a change with no tokens on
					// this side gets no span.
					if ((i == 0) && (change = change.parent) != null) {
						i = left ? change.deletedLength : change.insertedLength;
					}
				}
				j++;
			}
		}
		return result;
	}

	/**
	 * Each span yields one copy of every given range at the span plus offset; span (4, 4) with
	 * offset 100 gives 104 to 108. Null spans give null.
	 */
	public static List toRanges(WeightedList spans, List ranges,
			int offset) {
		if (spans == null) {
			return null;
		}
		List result = new ArrayList();
		Iterator spanIterator = spans.iterator();
		while (spanIterator.hasNext()) {
			MarkSpan markSpan = (MarkSpan) spanIterator.next();
			Iterator rangeIterator = ranges.iterator();
			while (rangeIterator.hasNext()) {
				AttributeRange range = (AttributeRange) rangeIterator.next();
				result.add(new AttributeRange(range.getAttribute(), range.getValue(),
						offset + markSpan.getStart(), offset + markSpan.getStart()
								+ markSpan.getLength()));
			}
		}
		return result;
	}

	/**
	 * One link per span, at the span start plus offset, with the given type.
	 */
	public static List toNodes(WeightedList spans,
			LinkType type, int offset) {
		if (spans == null) {
			return null;
		}
		List result = new ArrayList();
		Iterator iterator = spans.iterator();

		while (iterator.hasNext()) {
			MarkSpan markSpan = (MarkSpan) iterator.next();
			Link link;
			link = new Link();
			link.setStart(markSpan.getStart() + offset);
			link.setLength((short) markSpan.getLength());
			link.setType(type);
			result.add(link);
		}

		return result;
	}

	private static Link toNode(MarkSpan span,
			LinkType type, int offset) {
		Link node;
		(node = new Link()).setStart(span.getStart() + offset);
		node.setLength((short) span.getLength());
		node.setType(type);
		return node;
	}
}
