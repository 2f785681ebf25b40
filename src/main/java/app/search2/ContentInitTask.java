/*
 * Performs a ContentFrame's deferred first load: it marks the search field highlighted, reloads
 * the page and logs any exception instead of letting it escape.
 */
package app.search2;

import app.util.AppUtils;

final class ContentInitTask implements Runnable {
	private ContentFrame dw;

	ContentInitTask(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void run() {
		try {
			dw.setHighlighted(true);
			dw.reloadPage(false);
		}
		catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}
}
