package app.search2;

import java.util.Comparator;

final class EntryComparator implements Comparator {

	private boolean reverse;
	private boolean fext1;
	private boolean fext2;
	private ChangeMonitorFrame owner;

	/**
	 * past selects past dates, then fut selects future dates, otherwise the plain date is used.
	 * asc is stored as reverse.
	 */
	EntryComparator(ChangeMonitorFrame owner, boolean past, boolean fut, boolean asc) {
		this.owner = owner;
		this.fext1 = past;
		this.fext2 = fut;
		this.reverse = asc;
	}
	private int compareByValue(ChangeEntry entry, ChangeEntry entry1)
	{
		Integer integer1 = fext1 ? entry.getPastDate() : fext2 ? entry.getFutureDate() : entry.getDate();
		Integer integer2 = fext1 ? entry1.getPastDate() : fext2 ? entry1.getFutureDate() : entry1.getDate();
		// When only one date is a real day code (not a sentinel), that entry sorts first.
		boolean flag = !ChangeMonitorFrame.isSentinel(integer1);
		boolean flag1 = !ChangeMonitorFrame.isSentinel(integer2);
		
		if ((flag) && (flag1)) {
			
			// Sorts by date difference, negated when past or reverse is set. Example: 20 vs 10
			// gives 10, or -10 with past. The sign holds only while the values are less than 2^31
			// apart.
			int i = integer1.intValue() - integer2.intValue();
			if (i != 0) 
				return (fext1 || reverse ? -1 : 1) * i;
			else {
				Long keypast = entry.getDocument().getSortKey();
				Long keyfut = entry1.getDocument().getSortKey();
				return keypast.compareTo(keyfut);
			}
		} else if (flag)
			return -1;
		else if (flag1)
			return 1;
		else {
			// egyik sem valós dátum, ekkor sorba rendezve szerepelnek
			// (entitás-azonosító szerint vesszük előfordulási sorrendben):
			Long keypast = entry.getDocument().getSortKey();
			Long keyfut = entry1.getDocument().getSortKey();
			return keypast.compareTo(keyfut);
		}
	}
	@Override
	public int compare(Object obj, Object obj1) {
		return compareByValue((ChangeEntry) obj, (ChangeEntry)obj1);
	}
}
