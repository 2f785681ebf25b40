/*
 * Button listener that moves its ResultFrame one page back through
 * turnPage(PageNavigation.PREVIOUS).
 */
package app.search2;

final class PreviousPageListener implements java.awt.event.ActionListener {
	private ResultFrame owner;
	
	PreviousPageListener(ResultFrame owner) {
		this.owner = owner;
	}

  public final void actionPerformed(final java.awt.event.ActionEvent event) {
    owner.turnPage(PageNavigation.PREVIOUS);
  }
}
