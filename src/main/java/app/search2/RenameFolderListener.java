package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameFolderListener implements ActionListener {
  
  private ContentTreeFrame panel;

  RenameFolderListener(ContentTreeFrame owner) {}
  
  /**
   * Renames the selected library folder through the current session; the event is ignored.
   */
  public final void actionPerformed(ActionEvent e) {
	  AppStart.getSession().renameSelectedFolder();
  }
}
