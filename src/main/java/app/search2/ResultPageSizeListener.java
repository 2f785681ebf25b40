/*
 * Applies the page size chosen in the combo box while keeping the first record of the current page
 * in view.
 */
package app.search2;

final class ResultPageSizeListener implements java.awt.event.ActionListener {
	private ResultFrame owner;
	
	ResultPageSizeListener(ResultFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final java.awt.event.ActionEvent event) {
    javax.swing.JComboBox source = (javax.swing.JComboBox)event.getSource();
    int firstRecord = this.owner.pageIndex * this.owner.pageSize;
    String selectedValue = source.getSelectedItem().toString();
    
    // The choice Mind becomes 9999999, so any first-record index below that lands on page 0.
    this.owner.pageSize = ("Mind".equals(selectedValue)) ? 9999999 : 
    	Integer.valueOf(selectedValue).intValue();
    
    // Example: page 3 at 25 per page starts at record 75; switching to 50 gives page 75 / 50 = 1,
    // which covers records 50 to 99.
    this.owner.pageIndex = (firstRecord / this.owner.pageSize);
    
    this.owner.reloadPage(true);
  }
}
