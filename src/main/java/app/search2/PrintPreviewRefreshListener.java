/*
 * Action listener that passes every event to the owning print frame's refreshPreview and keeps no
 * state of its own.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPreviewRefreshListener implements ActionListener
{
  private PrintDocumentFrame owner;

  PrintPreviewRefreshListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.refreshPreview();
  }
}
