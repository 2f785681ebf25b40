/*
 * Sorts strings in descending order by negating compareTo, so "2021" comes before "2019". Every
 * element must be a String.
 */
package app.ui2;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {

	private DecisionSearchWindow owner;

	ReverseStringComparator(DecisionSearchWindow decisionSearchWindow) {}

	@Override
	public int compare(Object first, Object second) {
		 return -((String) first).compareTo((String) second);
	}

}
