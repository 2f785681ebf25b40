package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextSearchListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  TextSearchListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    // The text search runs in the hit search window, which takes over this window's fields
    // (TitleTextSearchFrame(AbstractSearchFrame) and its ReloadTask); this window is then closed.
    MainWindow.showFrame(new TitleTextSearchFrame(owner));
    MainWindow.closeFrame(owner);
  }
}
