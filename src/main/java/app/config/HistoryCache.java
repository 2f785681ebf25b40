/*
 * Keeps, for each document id, a list of visit times in milliseconds and one display label. It
 * loads them from (id, time, label) rows and writes them back in the same column order. Reserved
 * ids and visits older than a month are dropped only by the constructor's purge; addEntry skips
 * reserved ids but does not purge. Queries rank the ids by visit count through
 * EntryCountComparator, or by latest visit.
 */
package app.config;

import app.registry.ProductRegistry;
import base.DocumentRecord;
import enter.AppStart;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts document visits by id, keeping the timestamps of the last month.
 */
public final class HistoryCache {

	private static int sequence = 1;

	/**
	 * No code path here leaves a list empty: each new list gets one time, and the purge removes an
	 * id once its last time goes.
	 */
	Map timestamps = new HashMap();
	
	/**
	 * Only the first label seen for an id is kept; later rows or visits for the same id do not
	 * replace it.
	 */
	private Map labels = new HashMap();
	
	private static String separator = "\u0080";

	/**
	 * Column 1 is the id, 2 the visit time in milliseconds and 3 the label; a null result set
	 * leaves the cache empty.
	 */
	public HistoryCache(final ResultSet res) throws SQLException {
		if (res != null)
			while (res.next()) {
				final int id = res.getInt(1);
				final long timestamp = res.getLong(2);
				final String label = res.getString(3);

				if (timestamps.containsKey(id)) {
					final List tmp = (List)timestamps.get(id);
					tmp.add(timestamp);
				} else {
					final List tmp = new LinkedList();
					tmp.add(timestamp);
					timestamps.put(id, tmp);
					labels.put(id, label);
				}
			}
		purgeExpired();
	}
	
	public final void removeEntry(final int key) {
		if (timestamps  == null || labels == null)
			return;
		timestamps.remove(key);
		labels.remove(key);
	}
	
	/**
	 * Drops reserved ids and timestamps older than one month.
	 */
	private void purgeExpired() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// The cutoff is the same moment one calendar month back, compared against each stored
		// millisecond value.
		c.add(Calendar.MONTH, -1);
		int ikey = 0;
		for (Iterator i = timestamps.keySet().iterator(); i.hasNext(); ) {
			ikey = ((Integer)i.next()).intValue();
			if (ProductRegistry.isReservedId(ikey)) {
				i.remove();
				labels.remove(new Integer(ikey));
				continue;
			}
			for (final Iterator j = ((List)timestamps.get(ikey)).iterator(); j.hasNext(); ) {
				long t = ((Long)j.next()).longValue();
				if (t < c.getTimeInMillis()) {
					j.remove();
					// Once the list empties, the id leaves both maps; the inner iterator then has
					// no next element, so i.remove runs at most once per key.
					if (((List)timestamps.get(ikey)).isEmpty()) {
						i.remove();
						labels.remove(new Integer(ikey));
					}
				}
			}
		}
	}

	public final void addEntry(final DocumentRecord doc) {
		int key = doc.getDocumentKey();
		
		if (ProductRegistry.isReservedId(key))
			return;
		
			if (timestamps.containsKey(key)) {
				long ts = System.currentTimeMillis();
				List tmp = ((List)timestamps.get(key));
				tmp.add(ts);
			} else {
				long ts = System.currentTimeMillis();
				List tmp = new LinkedList();
				tmp.add(ts);			
				labels.put(key, doc.getDisplayLabel(false));
				timestamps.put(key, tmp);
			}	
			
			// Each recorded visit refreshes the desktop's history view through the session;
			// reserved ids have already returned.
			AppStart.getSession().getDesktop().refreshHistory();		
	}

	public final Long oldestTime() {
		Long l = null;
		for (Integer key : (Set<Integer>)timestamps.keySet())
			for (Long ts : (List<Long>)timestamps.get(key))
				if ((l == null) || (l > ts))
					l = ts;
				
		return l;
	}
	
	/**
	 * Returns "label, id, count" lines, the most visited first.
	 */
	public final List describeEntries() {
		final List l = new LinkedList();
		final Integer[] keys = (Integer[])timestamps.keySet().toArray(new Integer[0]);

		Arrays.sort(keys, new EntryCountComparator(this));
		for (int i = 0; i < keys.length; i++) {
			// Label "Doc", id 7 and three visits give "Doc", separator, "7", separator, "3" in one
			// string; ties keep key-set order because Arrays.sort on objects is stable.
			l.add((String)labels.get(keys[i]) + separator + keys[i] + separator + ((List)timestamps.get(keys[i])).size());
		}
		return l;
	}
	
	/**
	 * The ids, the most recently visited first.
	 */
	public final List<Integer> getRecentIds() {
		final List<Integer> ids = new LinkedList<Integer>((Set<Integer>)timestamps.keySet());
		// Comparing b before a puts the largest latest-visit time first.
		ids.sort((a, b) -> Long.compare(lastVisit(b), lastVisit(a)));
		return ids;
	}

	private long lastVisit(final Integer id) {
		long last = 0;
		for (Long ts : (List<Long>)timestamps.get(id))
			if (ts > last)
				last = ts;
		return last;
	}

	/**
	 * The ids, the most visited first.
	 */
	public final List<Integer> getFrequentIds() {
		final Integer[] keys = (Integer[])timestamps.keySet().toArray(new Integer[0]);
		Arrays.sort(keys, new EntryCountComparator(this));
		return new LinkedList<Integer>(Arrays.asList(keys));
	}

	/**
	 * This is the map's live key view, so removing through it changes timestamps but not labels.
	 */
	public final Set getIds() {
		return timestamps.keySet();
	}

	/**
	 * Adds one batch row per visit time, repeating the id's label, in the constructor's column
	 * order; the caller runs the batch.
	 */
	public final void writeTo(final PreparedStatement st) throws SQLException {
		for (Integer key : (Set<Integer>)timestamps.keySet())
			for (final Long ts : (List<Long>)timestamps.get(key)) {
				st.setInt(1, key.intValue());
				st.setLong(2, ts);
				st.setString(3, (String)labels.get(key));
				st.addBatch();
		}
	}	
}
