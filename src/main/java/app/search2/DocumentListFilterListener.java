/*
 * Filter-toggle listener that reloads the page with reload false, so the query block is shown or
 * hidden to match the toggle.
 */
package app.search2;

final class DocumentListFilterListener implements java.awt.event.ActionListener {
	private DocumentListWindow owner;
	
	 DocumentListFilterListener(DocumentListWindow owner) {
		this.owner = owner;
	 }

	public final void actionPerformed(final java.awt.event.ActionEvent event) {
	  this.owner.reloadPage(false); 
	}
}
