/*
 * Gives each view setting a string key, which the workspace's toJson and restoreFrom use as JSON
 * names; ALL's key is null.
 */
package app.config;

public enum ViewKey {
	HISTORY("history"),
	FAVORITES("favorites"),
	WORKSPACE("opendocs"),
	CHANGE_MONITORING("changeMonitoring"),
	CHANGE_MONITORING_VIEWS("changeMonitoringViews"),
	CHANGE_MONITORING_EMAIL("changeMonitoringEmail"),
	ALL(null);
	
	private ViewKey(String key) {
		this.key = key;
	}
	
	private String key;
	
	public final String getKey() {
		return key;
	}
}
