package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener2
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  CloseActionListener2(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    // Closing is done by MainWindow.closeFrame with this window as its argument.
    MainWindow.closeFrame(owner);
  }
}
