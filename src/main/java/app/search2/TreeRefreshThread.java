package app.search2;

import app.util.AppUtils;

/**
 * Reloads the favorites tree on its own thread; any exception is logged and the server-unavailable
 * notice is shown instead of being propagated.
 */
final class TreeRefreshThread extends Thread {
	private ContentTreeFrame formContentLoad;

    TreeRefreshThread(ContentTreeFrame formContentTree, String name) {
        super(name);
        this.formContentLoad = formContentTree;
    }

    @Override
    public final void run() {
        try {
        	formContentLoad.tree.loadFavorites();
        } catch (Exception ex) {AppUtils.logException(ex); AppUtils.showServerUnavailable();}
    }
}
