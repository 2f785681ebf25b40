package app.search2;

import enter.AppStart;
import app.login.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadAppListener implements ActionListener {
  
  private ContentTreeFrame panel;

  ReloadAppListener(ContentTreeFrame owner) {}
  
  /**
   * Ignores the event; opens the dialog that makes a new folder in the favourites.
   */
  public final void actionPerformed(ActionEvent e) {
    AppStart.getSession();
    MainWindow.showFavoritesDialog();
  }
}
