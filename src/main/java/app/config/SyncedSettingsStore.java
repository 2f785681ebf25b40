/*
 * Routes history ids, favorites and monitored items through the session's document store, which
 * answers with the server's copy. Each method uses the server's reply when it is non-empty.
 * Otherwise it falls back to the local data or the SQLite superclass, logging any exception
 * instead of throwing it.
 */
package app.config;

import app.util.AppUtils;
import enter.AppStart;
import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * Settings store that synchronizes history, favorites and monitored items with the server.
 */
public final class SyncedSettingsStore extends SqliteSettingsStore {

	/**
	 * Returns the history kept on the server, or the local one if the server gives none.
	 */
	@Override
	public final Vector<?> getOpenFiles() {
		Vector<?> o = new Vector<Object>();		
		String l = null;
		try {		
			l = AppStart.getSession().getDocumentStore().getSetting(ViewKey.HISTORY);			
			if (l != null && l.length() > 0) {
				// A parse failure returns null here, which the check below treats like an empty
				// list.
				o = SyncedSettingsStore.parseHistoryIds(l);
				if (o != null && o.size() > 0)
					return o;
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return super.getOpenFiles();
	}

	@Override
	public final void syncFavorites(final String xmlData) {
		final List<Favorite> favs = Favorite.fromXml(xmlData);		
		final List<Favorite> change = syncList(favs, ViewKey.FAVORITES);
		Favorite.synchronize(change, favs);
		// The server's list is saved when it gave one; otherwise the list parsed from the local
		// XML is saved.
		super.syncFavorites(Favorite.listToXml(change == null ? favs : change));
	}
	
	/**
	 * Sends the list to the server and returns the server's version, or null if it gives none.
	 */
	private final static List<Favorite> syncList(final List<Favorite> favs, ViewKey key) {
		try {
			// The list is sent as a form field named d holding URL-encoded JSON in UTF-8.
			final String json = "d=" + URLEncoder.encode(Favorite.toJson(favs), "UTF-8");
			final String l = AppStart.getSession().getDocumentStore().saveSetting(key, json);
			if (l != null && l.length() > 0) {				
				final List<Favorite> fromWeb = Favorite.fromJson(l);
				if (fromWeb != null && fromWeb.size() > 0) {
					return fromWeb;
				} else 
					return null;
			} else
				return null;
		} catch (Exception e) {
			AppUtils.logException(e);
			return null;
		}		
	}

	@Override
	public final void commit()  {
		final List<Favorite> change = history.getEntries();
		final List<Favorite> fromWeb = syncList(change, ViewKey.CHANGE_MONITORING);
		// restore receives the server's list, or null when the server gave none or failed, before
		// the local save and the desktop notification run.
		history.restore(fromWeb, null);
		super.saveChangeMonitoring();
		AppStart.getSession().getDesktop().onMonitoringChanged();
	}
	
	@Override
	public final void setOpenFiles(final Vector vFileNames)  {
		super.setOpenFiles(vFileNames);
	}
	
	/**
	 * Parses the stored history into ids, in reverse order.
	 */
	private  static Vector<?> parseHistoryIds(final String json) {
		try {
			JSONArray record = new JSONArray(json);
			// Inserting at index 0 reverses the order, so [3, "5", 7] becomes 7, 5, 3. Strings
			// that are not integers are logged and skipped; other element types are skipped
			// silently.
			final Vector<Object> v = new Vector<Object>(record.length());
			for (int i = 0; i < record.length(); i++)
				if (record.get(i) instanceof Number)
					v.insertElementAt(((Number)record.get(i)).intValue(), 0);
				else if (record.get(i) instanceof String)
					try {
						v.insertElementAt(new Integer((String)record.get(i)), 0);
					} catch (NumberFormatException nfe) {						
						AppUtils.logInfo("Warning: Failed to add history-element=" + record.get(i));
					}
					
			return v;
		} catch (Exception e) {
			AppUtils.logException(e);
			return null;
		}
	}
}
