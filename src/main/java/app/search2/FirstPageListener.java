/*
 * Button listener that sends its ResultFrame to the first page through
 * turnPage(PageNavigation.FIRST).
 */
package app.search2;

import java.awt.event.ActionEvent;

final class FirstPageListener implements java.awt.event.ActionListener {
	private ResultFrame owner;
	
	FirstPageListener(ResultFrame owner) {
		this.owner = owner;
	}

  public final void actionPerformed(final ActionEvent event) {
    owner.turnPage(PageNavigation.FIRST);
  }
}
