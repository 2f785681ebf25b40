/*
 * Whatever the event, has the current session show its prompt for opening a document by id.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenByIdListener implements ActionListener {
  
  private ContentTreeFrame panel;

  OpenByIdListener(ContentTreeFrame owner) {}
  
  public final void actionPerformed(ActionEvent e) {
	  AppStart.getSession().promptOpenDocumentId();
  }
}
