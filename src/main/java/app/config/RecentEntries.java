/*
 * Keeps an in-memory list of FavoriteItem entries, each keyed by a directory and a name derived
 * from a path. The first sighting of a pair adds an entry, and later sightings record another time
 * on that entry.
 */
package app.config;

import app.util.AppUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class RecentEntries {
	public static final Comparator RECENCY = new RecencyComparator();
	
	private List entries = new ArrayList();
	
	/**
	 * Removes every occurrence of user from path, then every separator: on a system using /, user
	 * /home/a and path /home/a/docs/x.txt give docsx.txt; a null or empty argument gives null.
	 */
	private static String relativePath(String user, String path) {
		if (AppUtils.isNullOrEmpty(user) || AppUtils.isNullOrEmpty(path)) {return null;}
		
		String rel = path.replace(user, "");
		rel = rel.replace(File.separator, "");
		return rel;
	}
	
	public final void add(String user, String path) {
		addWithTime(user, path, System.currentTimeMillis());
	}
	
	protected final void addWithTime(String user, String path, long time) {
		String rel = relativePath(user, path);
		FavoriteItem entry;
		// The relative name was computed above from user without the trailing separator; every
		// stored directory ends with one.
		user = !user.endsWith(File.separator) ? user+File.separator : user;
		if ((entry = find(user, rel)) == null) {
			entries.add(new FavoriteItem(this, user, rel, time));
		} else {
			touchEntry(entry, time);
		}
	}
	
	private static void touchEntry(FavoriteItem entry, long now) {
		if (entry != null) {entry.addTime(now);}
	}
	
	public final void touch(String user, String path) {
		long now = System.currentTimeMillis();
		String rel = relativePath(user, path);
		FavoriteItem entry;
		if ((entry = find(user, rel)) != null) {
			touchEntry(entry, now);
		} else {
			// With no match this falls back to addWithTime, which derives the name again from rel
			// and appends the separator to user.
			addWithTime(user, rel, now);
		}
	}
	
	/**
	 * Linear search: null or empty arguments match nothing, and the directory must equal the
	 * stored one exactly, trailing separator included.
	 */
	private FavoriteItem find(String user, String path) {
		if (AppUtils.isNullOrEmpty(user) || AppUtils.isNullOrEmpty(path)) {return null;}
		
		FavoriteItem pair;
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			pair = (FavoriteItem)iterator.next();
			if (user.equals(pair.getDirectory()) && path.equals(pair.getFileName())) {return pair;}
		}
		
		return null;
	}
	
	public final void removeAll(List items) {
		if (items != null) {
			FavoriteItem item;
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				item = (FavoriteItem)iterator.next();
				removeEntry(item);
			}
		}
	}
	
	public final void remove(String user, String path) {
		FavoriteItem entry = find(user, relativePath(user, path));
		removeEntry(entry);
	}
	
	private void removeEntry(FavoriteItem entry) {
		if (entry != null) {entries.remove(entry);}
	}
	
	public final boolean isEmpty() {
		return entries.isEmpty(); 
	}
	
	public final void clear() {
		entries.clear();
	}

	/**
	 * Returns the backing list itself, so changes made through it affect this object.
	 */
	public final List getEntries() {
		return entries;
	}
}
