/*
 * Orders CaseMeta items newest first, by year descending and then by number descending. For A =
 * (2021, 1) and B = (2020, 5), 2020 - 2021 = -1, so A sorts first.
 */
package app.ui2;

import java.util.Comparator;

final class RankComparator implements Comparator {
	private DecisionSearchWindow owner;
	
	RankComparator(DecisionSearchWindow owner)
	{
	}
	
	private static int compareItems(CaseMeta itemA, CaseMeta itemB)
	{
		int rank = -1;
		return (rank = itemB.getYear() - itemA.getYear()) == 0 ? itemB.getNumber() - itemA.getNumber() : rank;
	}
	
	@Override
	public final int compare(Object objectA, Object objectB)
	{
		return compareItems
		(
			(CaseMeta) objectA,(CaseMeta) objectB
		);
	}
}
