package app.search2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import enter.AppStart;

final class FrameVisibilityListener extends ComponentAdapter {
  
  private ContentTreeFrame panel;

  FrameVisibilityListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void componentShown(ComponentEvent e) {
    // The main window lays the desktop out again around the content tree. The window is asked for
    // itself, as the tree is shown while the window is still being built, before the session
    // holds it. The frames that bordered the tree when it was hidden go back beside it, and so do
    // those opened while it was hidden, which lie at its left edge.
    if (this.panel.cachedList != null)
      for (BaseInternalFrame frame : (List<BaseInternalFrame>) AppStart.getSession().getDocumentWindows())
        if (frame.getX() == this.panel.getX() && !frame.isIcon())
          this.panel.cachedList.add(frame);
    MainWindow.getInstance().arrangeFrames(this.panel.cachedList);
    MainWindow.getInstance().relayout();
  }
  
  public final void componentHidden(ComponentEvent e) {
    this.panel.reloadList();
    MainWindow.getInstance().relayout();
  }
  
  public final void componentResized(ComponentEvent e) {
    // Resizing moves the frames that bordered the tree (the owner's cachedList), while showing and
    // hiding lay the whole desktop out again.
    MainWindow.getInstance().arrangeFrames(this.panel.cachedList);
  }
}
