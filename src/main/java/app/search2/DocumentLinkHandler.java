/*
 * Handles link clicks in the change-monitor list by action name. It first switches the form to
 * waiting on the event thread and blocks until that is done, then runs the action. Its finally
 * block always clears waiting again, even after a number parse error or any other exception.
 */
package app.search2;

import enter.AppStart;

import app.util.AppUtils;
import jComponents.LinkActionListener;
import jComponents.ProgressSupport;

final class DocumentLinkHandler extends ListPanel {
	final ChangeMonitorFrame form;

	DocumentLinkHandler(ChangeMonitorFrame form, LinkActionListener lister) {
		super(form, lister);
		this.form = form;
	}

	@Override
	protected final void onLinkChanged(String action, String url) {
		try {			
			ProgressSupport.runOnEdtBlocking(new SetBusyTrueTask(this));
			
			try {
				// URL stilizálása:
				String documentUrl = url.startsWith("/") ? url.substring(1) : url;

				// választás: mit csinálunk (miután a frissítő szál "elindult")
				if ("removeform".equals(action)) {
					
					captureHref();
					
					// captureHref has already run when the id is parsed.
					int docIdToDelete = Integer.parseInt(documentUrl);

					AppStart.getSession().getSession().getHistory().removeId(
							Integer.valueOf(docIdToDelete));
										
					form.loadHtml(form.buildPageHtml());
				} else if ("TIMESTATE_LINK".equals(action)) {
					// A location link has the form id:index; for example "/123:4" becomes "123:4",
					// which gives id 123 and index 4. A link with fewer than two parts does
					// nothing.
					String[] parts = documentUrl.split(":");
					if (parts != null && parts.length > 1) {
						int docid = Integer.parseInt(parts[0]);
						short ndx = Short.parseShort(parts[1]);
						AppStart.getSession().openDocumentAtLocation(docid, Short.valueOf(ndx));
					}
				} else if ("openweb".equals(action)) {
					int entryEID = Integer.parseInt(documentUrl);
					AppStart.getSession().getDesktop().openWebDocument(entryEID,
							form.loaded);
				}
			} catch (NumberFormatException e) {}

		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			form.setWaiting(false);
		}
	}


}
