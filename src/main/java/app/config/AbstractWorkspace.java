/*
 * Abstract base for a workspace that holds user-level state in memory: print and view settings,
 * the change monitor, recent entries, monitored views and the partner list. Subclasses supply
 * loading, saving and storage through the abstract methods. toJson and restoreFrom work as a pair.
 * toJson writes the change-monitoring entries, the monitor's recent dates and the favorites under
 * ViewKey names. restoreFrom reads those keys back, restores the monitor and then calls
 * saveChangeMonitoring, and passes the favorites to saveFavorites as XML. The getters return the
 * fields themselves, so callers share the same objects.
 */
package app.config;

import app.TextHolder;
import app.form.model.PaperName;
import app.form.values.PartnerList;
import app.util.AppUtils;
import org.json.JSONObject;
import org.json.JSONArray;
import proxy.ProxyConfig;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractWorkspace implements TextHolder {
	
	/**
	 * Both settings objects start as null and are left for subclasses to assign, which is why
	 * setEditable checks viewSettings for null first.
	 */
	protected Settings printSettings = null;
	protected ViewSettings viewSettings = null;
	
	private UserNote viewManager;
	private HistoryCache historyCache;
	
	protected OfflineCacheSettings offlineCacheSettings;
	
	protected ChangeMonitor history = new ChangeMonitor();
	protected RecentEntries recent = new RecentEntries();
	/**
	 * Stays null until setLastDirectory is given a value; while it is null, getLastDirectory falls
	 * back to the user.home property.
	 */
	private String lastDirectory;
	
	//the views which are monitored
	protected Map monitoredViews = new ConcurrentHashMap();
	/**
	 * Returned as is by getPartnerList; nothing here assigns it.
	 */
	protected PartnerList docState;
	
	public final void setHistoryCache(HistoryCache historyCache) {
		this.historyCache = historyCache;
	}
	
	public final HistoryCache getHistoryCache() {
		return historyCache;
	}
	
	public final ChangeMonitor getHistory() {
		return history;
	}
	
	public final RecentEntries getRecent() {
		return recent;
	}

	/**
	 * The folder last used in a file chooser; the user's home folder until one is chosen.
	 */
	public final String getLastDirectory() {
		return lastDirectory != null ? lastDirectory : System.getProperty("user.home");
	}
	
	public final void setLastDirectory(String directory) {
		lastDirectory = directory;
	}

	/**
	 * The form templates configuration (TEMPLATE, ATTACHMENTS, ADDRESS-TYPE, PARTNER and
	 * SECTION-CLEANER elements), read from the bundled data/templates.xml; empty if it is missing.
	 */
	public final String getTemplatesXml() {
		return AppUtils.readResource(this, "/data/templates.xml");
	}
	
	@Override
	public abstract String getText();
	@Override
	public abstract void setText(String text);
	
	public abstract ViewSettings getProject();
	public abstract void setProject(ViewSettings newProject, boolean merge);
	
	public abstract Settings getPrintSettings();
	public abstract void load();
	
	public abstract void setPrintSettings(Settings newSettings, boolean alsoSaveToFile);
	
	public final PartnerList getPartnerList() {
		return docState;
	}
	
	public final Map getMonitoredViews() {
		return monitoredViews;
	}
	
	/**
	 * Records key under path, where each path maps to a concurrent set of PaperName entries that
	 * is created on first use.
	 */
	public final void addMonitoredView(String path, String key) {
		// The lock turns the get-then-put into one step for callers that also lock on the map, so
		// two calls for a new path can't each install a set and lose a key.
		synchronized(monitoredViews) {
			Set items;
			if ((items = (Set)monitoredViews.get(path)) == null) {
				items = Collections.newSetFromMap(new ConcurrentHashMap());
				monitoredViews.put(path, items);
			}
			PaperName pair = new PaperName(key, 1, null);
			// A Set keeps its existing element when an equal one is added, so removing first makes
			// the newly built pair replace any equal one.
			items.remove(pair);
			items.add(pair);
		}
	}
	
	public abstract Vector getOpenFiles();
	
	public abstract OfflineCacheSettings getOfflineCacheSettings();
	public abstract void setOfflineCacheSettings(OfflineCacheSettings settings);
	
	public final void setEditable(boolean editable) {
		// Only fills showRecords while it is still null, storing the inverse of editable (true
		// gives false); a value already set is kept.
		if (viewSettings != null && viewSettings.showRecords == null) {viewSettings.showRecords = !editable;}
	}
	
	public abstract void save();
	
	public abstract Trial getTree();
	public abstract void rename(String newPath, String newKey);
	
	public abstract void close();
	
	/**
	 * Called after each login: an online login stores its time in the user's record.
	 */
	public final void setOnlineStatus(boolean online) {
		// With true this calls the subclass's close(); with false nothing happens.
		if (online) {
			close();
		}
	}
	public abstract void refresh();
	public abstract void logLogin();
	public abstract void logLogout();
	
	public abstract Collection getLoginLog();
	
	public abstract void clearLoginLog();
	public abstract void setOpenFiles(Vector vector);
	
	public abstract void loadFavorites();
	
	public abstract void saveFavorites(String xmlData);
	public abstract void syncFavorites(String xmlData);
	
	public abstract Vector getBookmarks();
	public abstract void setBookmarks(Vector bookmarks);
	
	public abstract Vector filterBy(Vector result);
	public abstract Hashtable getUserNotes(int documentId);
	public abstract Hashtable getAllUserNotes();
	
	/**
	 * Builds the JSON by hand, giving for example
	 * {"changeMonitoring":...,"changeMonitoringViews":["d1","d2"],"favorites":...}.
	 */
	public final String toJson() {
		StringBuilder builder;
		(builder = new StringBuilder("{")).append("\""+ViewKey.CHANGE_MONITORING.getKey()+"\":");
		builder.append(Favorite.toJson(history.getEntries()));
		builder.append(",");
		builder.append("\""+ViewKey.CHANGE_MONITORING_VIEWS.getKey()+"\":");
		builder.append("[");
		// Joining with a quote-comma-quote separator and wrapping the result in quotes turns dates
		// a and b into "a","b"; the empty check keeps an empty list as [] rather than [""].
		if (!history.getRecentDates().isEmpty()) {
			builder.append("\"").append(AppUtils.joinIterable(history.getRecentDates(), "\",\"")).append("\"");
		}
		builder.append("]");
		builder.append(",");
		builder.append("\""+ViewKey.FAVORITES.getKey()+"\":");
		builder.append(Favorite.toJson(Favorite.getFavorites()));
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * restore stored values
	 */
	public final void restoreFrom(String data) {
		// Null or empty input leaves all state untouched.
		if (AppUtils.isNullOrEmpty(data)) {return;}
		
		try {
			JSONObject field = new JSONObject(data);
			// optJSONArray gives null when a key is missing or isn't an array, so each section is
			// restored only when present.
			JSONArray items = field.optJSONArray(ViewKey.CHANGE_MONITORING.getKey());
			JSONArray views = field.optJSONArray(ViewKey.CHANGE_MONITORING_VIEWS.getKey());
			// saveChangeMonitoring() runs only after monitoring entries were restored. views may be null here.
			if (items != null) {
				history.restore(Favorite.fromJsonArray(items), views);
				saveChangeMonitoring();
			}
			if ((items = field.optJSONArray(ViewKey.FAVORITES.getKey())) != null) {
				List result;
				// Favorites are synchronized before being handed to saveFavorites as XML.
				Favorite.synchronize((result = Favorite.fromJsonArray(items)), null);
				saveFavorites(Favorite.listToXml(result));
			}
		} catch (Exception e) {
			// Malformed JSON or a failure in a restore call is only logged; sections restored
			// before the failure stay applied.
			AppUtils.logException(e);
		}
	}
	
	public abstract void loadChangeMonitoring();
	
	public abstract void commit();
	public abstract void saveChangeMonitoring();
	
	public abstract void saveUserNote(int documentId, int noteId, String text, String documentTitle, String itemTitle);
	
	public abstract Object[] getRow(int listId);
	public abstract void setRow(int listId, String[] values);
	
	public abstract NameValuePair getOptions();
	public abstract void setOptions(NameValuePair options);
	
	public abstract ProxyConfig getProxyConfig();
	public abstract void setProxyConfig(ProxyConfig proxyConfig);
	
	public abstract void closeConnection();
	
	protected abstract void initialize();
	
	public abstract void saveMostViewed();
	protected abstract void loadFormAutocomplete();
	
	public abstract void dispose();
	public abstract void saveRecentItems();
	public abstract void loadRecentItems();
	
	public abstract void setViews(List views);
	public abstract List getViews();
	
	public abstract void loadPartnerList();
	public abstract void savePartnerList();
}
