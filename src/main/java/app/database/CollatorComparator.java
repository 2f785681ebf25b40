/*
 * Orders IntStringPair values by their String second element using the given Collator's locale
 * rules.
 */
package app.database;

import app.util.IntStringPair;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator
{
	private Collator collator;
	private DocumentIndex owner;

	CollatorComparator(DocumentIndex owner, Collator collator)
	{
		this.collator = collator;
	}

	private int compareByName(IntStringPair a, IntStringPair b)
	{
		return this.collator.compare((String) a.getSecond(), (String) b.getSecond());
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		// Non-IntStringPair arguments, or a non-String second element, throw ClassCastException.
		IntStringPair a = (IntStringPair) o1;
		IntStringPair b = (IntStringPair) o2;

		return this.collator.compare((String) a.getSecond(), (String) b.getSecond());
	}
}
