/*
 * Orders ReferenceKind values ascending by their byte code.
 */
package legal.catalog;

import java.util.Comparator;

final class CodeComparator implements Comparator {

	private static int compareCodes(ReferenceKind type1, ReferenceKind type2) {
		// Both codes are bytes promoted to int, so the subtraction cannot overflow.
		return type1.code - type2.code;
	}

	public final int compare(Object o1, Object o2) {
		return compareCodes((ReferenceKind)o1, (ReferenceKind)o2);
	}
}
