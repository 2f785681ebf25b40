package app.config;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import proxy.ProxyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Brings settings kept in files beside the settings database back into a store whose database was
 * just rebuilt from the template. Each value goes through the store's own save methods.
 */
final class PersistenceLoader {
	private final AbstractWorkspace store;
	private final String dir;
	
	PersistenceLoader(AbstractWorkspace store) {
		this.store = store;
		this.dir = AppStart.getPaths().getPath(18);
	}
	
	/**
	 * Reads the newest <n>viewset<m>.dat file, which holds the text form of ViewSettings.toString.
	 */
	final void loadViewSettings() {
		File[] files = new File(dir).listFiles(new ViewFileFilter(this));
		if (files == null || files.length == 0) {return;}
		File newest = files[0];
		for (File file : files) {
			if (file.lastModified() > newest.lastModified()) {newest = file;}
		}
		String text = AppUtils.readTextFile(dir, newest.getName());
		if (text != null) {
			store.setProject(new ViewSettings(text.trim()), true);
		}
	}
	
	/**
	 * Reads the serialized ProxyConfig of the proxy file.
	 */
	final void loadProxySettings() {
		File file = new File(dir, AppConfig.getProxyFileName());
		if (!file.exists()) {return;}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			store.setProxyConfig((ProxyConfig) in.readObject());
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(in);
		}
	}
}
