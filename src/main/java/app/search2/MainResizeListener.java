/*
 * Keeps the main window laid out while it is resized or moved. On a resize, bubble popups are
 * stretched over the whole layered pane, the children are laid out again, and the resize timer is
 * restarted on every event, so it fires only once resizing pauses. On a move, the window bounds
 * are saved.
 */
package app.search2;

import java.awt.Component;

import app.bubble.BubblePopup;

final class MainResizeListener extends java.awt.event.ComponentAdapter {
	private MainWindow mainWindow;
	
	MainResizeListener(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public final void componentResized(final java.awt.event.ComponentEvent event) {
	  for (Component component : this.mainWindow.getLayeredPane().getComponents()) {
	    if ((component instanceof BubblePopup)) {
	      component.setSize(this.mainWindow.getLayeredPane().getSize());
	    }
	  }
	  this.mainWindow.layoutChildren();
	  
	  if (this.mainWindow.resizeTimer.isRunning()) {
	    this.mainWindow.resizeTimer.restart();
	  } else {
	    this.mainWindow.resizeTimer.start();
	  }
	}

	public final void componentMoved(final java.awt.event.ComponentEvent event) {
	  this.mainWindow.windowLayout.saveBounds();
	  
	  super.componentMoved(event);
	}
}
