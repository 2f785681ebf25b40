package app.search2;

import enter.AppStart;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FrameVisibilityListener extends ComponentAdapter {
  
  private ContentTreeFrame panel;

  FrameVisibilityListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void componentShown(ComponentEvent e) {
    // The returned desktop is discarded; the tab panel is reached statically through MainWindow.
    AppStart.getSession().getDesktop();
    MainWindow.getTabPanel().refresh();
  }
  
  public final void componentHidden(ComponentEvent e) {
	AppStart.getSession().getDesktop();
    MainWindow.getTabPanel().refresh();
  }
  
  public final void componentResized(ComponentEvent e) {
	  AppStart.getSession().getDesktop();
    // Resizing passes the owner's cachedList to resizeTo, while showing and hiding only refresh.
    MainWindow.getTabPanel().resizeTo(this.panel.cachedList);
  }
}
