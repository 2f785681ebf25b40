/*
 * Result frame that shows a fixed start page in a 900 by 600 window centred on the desktop, with
 * the template image folder filled into its HTML. Both link-opening hooks are empty, so its links
 * do nothing.
 */
package app.search2;

import enter.AppStart;

import java.awt.Rectangle;

import app.license.UiResources;
import app.util.AppUtils;
import app.util.OpenMode;
import base.Link;

public final class DocumentInfoFrame extends ResultFrame {
	
	private static final String START_PAGE = "StartMain.html";
	
	private DocumentInfoFrame(String fileName) {
		super(fileName, false);
	}
	
	public DocumentInfoFrame() {
		this(START_PAGE);
		title = "Dokumentum információk";
		setTitle(title);
		Rectangle currentBounds = AppUtils.centerRect(AppStart.getSession().getDesktop().getBounds(), 900, 600);
		setBounds(currentBounds);
		reloadPage(false);
	}
	
	@Override
	protected final String buildPageHtml() {
		ClassLoader loader = getClass().getClassLoader();
		String imgPath = loader.getResource(UiResources.getTemplatesRoot()+"/images/").toString();
		// Replaces every -*IMG_PATH*- marker with the image folder's URL; that folder must be on
		// the classpath.
		return html.replace("-*IMG_PATH*-", imgPath);
	}

	@Override
	public final void openLinkInMode(int docId, int rowId, Link link, OpenMode openMode) {
	}
	
	@Override
	public final void openLink(int index) {		
	}

}
