/*
 * Orders PaperName entries by sort key. Keys that AppUtils.isDigitsAfterFirst rejects go last and
 * compare by compareKey among themselves, while accepted keys compare by numeric value. When the
 * prefix is longer than one character, keys starting with it come first, and the remaining numeric
 * keys put longer keys first and compare by value at equal length.
 */
package app.drawing;

import app.form.model.PaperName;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Összehasonlitó, mely a számként értelmezhető kulcsokat számértékük szerint rendezi, a megadott előtaggal kezdődőket előre sorolva.
 * 
 */
final class PrefixNumericComparator implements Comparator {
	private String prefix;
	private FormEditorPanel owner;
	
	PrefixNumericComparator(FormEditorPanel owner, String prefix) {
		this.prefix = prefix;
	}
	
	private int comparePrefixed(PaperName o1, PaperName o2) {
		boolean numeric1 = AppUtils.isDigitsAfterFirst(o1.getSortKey());
		boolean numeric2 = AppUtils.isDigitsAfterFirst(o2.getSortKey());
		
		if (!numeric1 && !numeric2) {
			return o1.compareKey(o2);
		}
			
		if (!numeric1) {
			return 1;
		}
		
		if (!numeric2) {
			return -1;
		}
		
		BigDecimal n1 = new BigDecimal(o1.getSortKey());
		BigDecimal n2 = new BigDecimal(o2.getSortKey());
		
		if (prefix.length() == 1) {
			return n1.compareTo(n2);
		}
		
		boolean prefixed1 = o1.getSortKey().startsWith(prefix);
		boolean prefixed2 = o2.getSortKey().startsWith(prefix);
		
		if (prefixed1 && prefixed2) {
			return n1.compareTo(n2);
		}
		
		if (prefixed1) {
			return -1;
		}
		
		if (prefixed2) {
			return 1;
		}
		
		// For keys 123 and 45 this gives 2-3 = -1, so 123 sorts first.
		int lengthDiff = o2.getSortKey().length() - o1.getSortKey().length();
		
		if (lengthDiff == 0) {
			return n1.compareTo(n2);
		}
		
		return lengthDiff;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		return comparePrefixed((PaperName) o1, (PaperName) o2);
	}
}
