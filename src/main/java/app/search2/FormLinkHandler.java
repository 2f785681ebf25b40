/*
 * Handles action/path link pairs from the saved-forms page: it opens the form and records it as
 * recent, removes its history entry, or opens its folder.
 */
package app.search2;

import app.util.AppUtils;
import enter.AppStart;

import jComponents.LinkActionListener;

import java.io.File;
import java.util.regex.Pattern;

final class FormLinkHandler extends ListPanel {

	private SavedFormsFrame frame;

	public FormLinkHandler(SavedFormsFrame frame,
			               LinkActionListener handler) {

		super(frame,handler);

		this.frame = frame;

	}

	@Override
	public final void onLinkChanged(String action,String param) {
		if (AppUtils.isNullOrEmpty(action) || AppUtils.isNullOrEmpty(param)) {
			return;
		}

		// With separator "/", param "/d/sub/a.xml" gives cleanParam "d/sub/a.xml", fileName
		// "a.xml" and dirCode "d/sub/", the same dirCode+fileName split the page uses to build its
		// links.
		String cleanParam = param.startsWith("/")?
				param.substring(1):param;

		String tmp[] = cleanParam.split(Pattern.quote(File.separator));

		String fileName = tmp[tmp.length-1];
		String dirCode = cleanParam.replace(fileName,"");

		if ("openform".equals(action)) {
			AppStart.getSession().getDesktop().openForm(param);
            frame.recentEntries.add(dirCode, fileName);
            AppStart.getSession().getSession().saveRecentItems();
            frame.reloadPage(true);
		}
		else if ("removeform".equals(action)) {
			captureHref();
            // The entry is only removed here; buildPageHtml then runs appendFormsTable, which
            // saves the recent items.
            frame.recentEntries.remove(dirCode, fileName);
            frame.loadHtml(frame.buildPageHtml());
		} else
		if ("openfolder".equals(action)) {
			AppUtils.openDirectory(cleanParam,frame);
		}
	}
}
