package app.search2;

final class FilterToggleListener2 implements java.awt.event.ActionListener {
	private DocumentListWindow owner;
	
	 FilterToggleListener2(DocumentListWindow owner) {
		this.owner = owner;
	 }

	/**
	 * Rebuilds the page so the query summary follows the toggle state.
	 */
	public final void actionPerformed(final java.awt.event.ActionEvent event) {
	  this.owner.reloadPage(false); 
	}
}
