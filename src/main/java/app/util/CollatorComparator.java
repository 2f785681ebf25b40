package app.util;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders DataSet items by their String values using the collator's rules. Both values must be
 * Strings.
 */
final class CollatorComparator implements Comparator {
	
	private Collator collator;
	
	CollatorComparator(Collator collator) {
		this.collator = collator;
	}
	
	private int compareLabels(DataSet f1, DataSet f2) {
		return collator.compare((String)f1.getValue(), (String)f2.getValue());
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		return compareLabels((DataSet)o1, (DataSet)o2);
	}
	
}
