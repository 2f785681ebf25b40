/*
 * Button listener that moves its ResultFrame one page forward through
 * turnPage(PageNavigation.NEXT).
 */
package app.search2;

import java.awt.event.ActionEvent;

final class NextPageListener implements java.awt.event.ActionListener {
	private ResultFrame owner;
	
	NextPageListener(ResultFrame owner) {
		this.owner = owner;
	}

  public final void actionPerformed(final ActionEvent event) {
    owner.turnPage(PageNavigation.NEXT);
  }
}
