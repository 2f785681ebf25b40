/*
 * The four page moves that the navigation listeners pass to ResultFrame.turnPage.
 */
package app.search2;

enum PageNavigation {
	  FIRST,  PREVIOUS,  NEXT,  LAST;

	  private PageNavigation() {}
	}
