package app.search2;

import java.util.Comparator;

final class EntryComparator implements Comparator {

	private boolean reverse;
	private boolean past;
	private boolean future;
	private ChangeMonitorFrame owner;

	/**
	 * past selects past dates, then fut selects future dates, otherwise the plain date is used.
	 * descending is stored as reverse.
	 */
	EntryComparator(ChangeMonitorFrame owner, boolean past, boolean fut, boolean descending) {
		this.owner = owner;
		this.past = past;
		this.future = fut;
		this.reverse = descending;
	}
	private int compareByValue(ChangeEntry first, ChangeEntry second)
	{
		Integer firstDate = past ? first.getPastDate() : future ? first.getFutureDate() : first.getDate();
		Integer secondDate = past ? second.getPastDate() : future ? second.getFutureDate() : second.getDate();
		// When only one date is a real day code (not a sentinel), that entry sorts first.
		boolean firstReal = !ChangeMonitorFrame.isSentinel(firstDate);
		boolean secondReal = !ChangeMonitorFrame.isSentinel(secondDate);
		
		if ((firstReal) && (secondReal)) {
			
			// Sorts by date difference, negated when past or reverse is set. Example: 20 vs 10
			// gives 10, or -10 with past. The sign holds only while the values are less than 2^31
			// apart.
			int diff = firstDate.intValue() - secondDate.intValue();
			if (diff != 0) 
				return (past || reverse ? -1 : 1) * diff;
			else {
				Long firstKey = first.getDocument().getSortKey();
				Long secondKey = second.getDocument().getSortKey();
				return firstKey.compareTo(secondKey);
			}
		} else if (firstReal)
			return -1;
		else if (secondReal)
			return 1;
		else {
			// egyik sem valós dátum, ekkor sorba rendezve szerepelnek
			// (entitás-azonosító szerint vesszük előfordulási sorrendben):
			Long firstKey = first.getDocument().getSortKey();
			Long secondKey = second.getDocument().getSortKey();
			return firstKey.compareTo(secondKey);
		}
	}
	@Override
	public int compare(Object first, Object second) {
		return compareByValue((ChangeEntry) first, (ChangeEntry)second);
	}
}
