/*
 * When the related-documents frame is shown and its query produced results, schedules a task on
 * the event thread that focuses the button and opens the popup.
 */
package app.search2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

final class RelatedFrameShowListener
extends ComponentAdapter {

  final RelatedDocumentsFrame frame;
  
  RelatedFrameShowListener(final RelatedDocumentsFrame frame) {
    this.frame = frame;
  }
  
  public final void componentShown(ComponentEvent e) {
    if (frame.results != null) {
      SwingUtilities.invokeLater(new ShowFocusTask(this));
    }
  }
}
