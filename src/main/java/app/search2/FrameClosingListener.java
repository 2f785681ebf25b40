/*
 * When the internal frame starts closing, collapses the owning content tree frame; the closing
 * event itself is never inspected.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosingListener extends InternalFrameAdapter {
  
  private ContentTreeFrame panel;

  FrameClosingListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void internalFrameClosing(InternalFrameEvent e) {
    this.panel.collapse();
  }
}
