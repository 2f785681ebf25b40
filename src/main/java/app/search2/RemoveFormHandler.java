/*
 * Link handler that, on a "removeform" link, removes the history entry at the given index, saves
 * the most-viewed list and reloads the owner's page.
 */
package app.search2;

import enter.AppStart;

/**
 * a "removeform" link kezelése: eltávolítja a megadott űrlapot, majd frissíti a listát
 */
final class RemoveFormHandler extends ListPanel {

	private RecentDocumentsWindow owner;

	RemoveFormHandler(RecentDocumentsWindow owner, jComponents.LinkActionListener parentHandler) {
		super(owner, parentHandler);
		this.owner = owner;
	}

	@Override
	protected final void onLinkChanged(String fName, String fValue) {
		// A leading slash is stripped, so "/3" gives index 3.
		String fixedId = fValue.startsWith("/") ? fValue.substring(1) : fValue;
		if ("removeform".equals(fName)) {
			try {
				captureHref();
				// A non-numeric value falls into the empty catch and leaves the history unchanged.
				int idx = Integer.parseInt(fixedId);
				AppStart.getSession().getSession().getHistoryCache().removeEntry(idx);
				AppStart.getSession().getSession().saveMostViewed();
				owner.loadHtml(owner.buildPageHtml());
			} catch (NumberFormatException ex) {
			}
		}
	}
}
