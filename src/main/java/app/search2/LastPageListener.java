/*
 * Button listener that sends its ResultFrame to the last page through
 * turnPage(PageNavigation.LAST).
 */
package app.search2;

import java.awt.event.ActionEvent;

final class LastPageListener implements java.awt.event.ActionListener {
	private ResultFrame owner;
	
	LastPageListener(ResultFrame owner) {
		this.owner = owner;
	}

  public final void actionPerformed(final ActionEvent event) {
    owner.turnPage(PageNavigation.LAST);
  }
}
