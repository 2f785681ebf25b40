/*
 * Orders FavoriteItem objects by time, newest first: for times 5 and 9, compare returns 1, so the
 * item at 9 sorts ahead.
 */
package app.config;

import java.util.Comparator;

final class RecencyComparator implements Comparator {
	private static int compareByTime(FavoriteItem first, FavoriteItem second) {
		if (second.time>first.time) {return 1;} else if (second.time==first.time) {return 0;}
		
		return -1;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		FavoriteItem first = (FavoriteItem)o1, second = (FavoriteItem)o2;
		return compareByTime(first, second);
	}
}
