package app.util;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders Pair items by their String values using the collator's rules. Both values must be
 * Strings.
 */
final class CollatorComparator implements Comparator {
	
	private Collator collator;
	
	CollatorComparator(Collator collator) {
		this.collator = collator;
	}
	
	private int compareLabels(Pair f1, Pair f2) {
		return collator.compare((String)f1.getSecond(), (String)f2.getSecond());
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		return compareLabels((Pair)o1, (Pair)o2);
	}
	
}
