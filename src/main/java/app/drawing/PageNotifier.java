/*
 * Runnable that shows an information dialog saying the extra pages were inserted, with page
 * numbers built by enumerateNumbers from pageIndex+1 and the page count. It offers to stay or
 * jump; choosing the second option, index 1, goes to pageIndex.
 */
package app.drawing;

import app.util.AppUtils;

/**
 * Dialógusablakban tájékoztatja a felhasználót a pótlapok beszúrásáról, és felajánlja az ugrást a pótlapra.
 * 
 */
final class PageNotifier implements Runnable {
	private FormEditorPanel owner;
	private short[] pageNumbers;
	private short pageIndex;
	
	PageNotifier(FormEditorPanel owner, short[] pages, short pageIndex) {
		this.owner = owner;
		this.pageNumbers = pages;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public final void run() {
		String[] label = {"Maradok itt.", "A pótlapra ugrom."};

		// The Hungarian word endings switch to plural when more than one page is listed.
		if (AppUtils.showOptionPane(owner.context.getFormatting(), 
				"A pótlap" + (pageNumbers.length > 1 ? "ok" : "") + 
					" a(z) " + AppUtils.enumerateNumbers(pageIndex + 1, pageNumbers.length) + " oldal" + (pageNumbers.length > 1 ? "ak" : "") + 
					"ra lett" + (pageNumbers.length > 1 ? "ek" : "") + " beszúrva!",  
				"Információ", 0, 1, 
				null, label, label[0]) == 1) {
			owner.context.getFormatting().goToPage(pageIndex, false);
		}
	}
}
