/*
 * Passes the wrap-lines checkbox state to the results controller's setLoading, then asks the
 * controller to update its width.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WrapLinesListener implements ActionListener {
  
  private SearchFrame owner;

  WrapLinesListener(SearchFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    this.owner.resultsController.setLoading(this.owner.wrapLinesCheck.isSelected());
    this.owner.resultsController.updateWidth();
  }
}
