package app.search2;

import enter.AppStart;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowLostFocusListener
    extends WindowAdapter
  {
    private MainWindow mainWindow;
    
    WindowLostFocusListener(MainWindow mainWindow)
    {
      this.mainWindow = mainWindow;
    }
    
    /**
     * Recent items and the most viewed list are saved every time the window loses focus.
     */
    public final void windowLostFocus(WindowEvent e) {
      AppStart.getSession().getSession().saveRecentItems();
      AppStart.getSession().getSession().saveMostViewed();
    }
  }
