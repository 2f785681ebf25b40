package app.search2;

import enter.AppStart;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowLostFocusListener
    extends WindowAdapter
  {
    private MainWindow mainWindow2;
    
    WindowLostFocusListener(MainWindow mainWindow2)
    {
      this.mainWindow2 = mainWindow2;
    }
    
    /**
     * Settings and recent items are saved every time the window loses focus.
     */
    public final void windowLostFocus(WindowEvent e) {
      AppStart.getSession().getSession().saveRecentItems();
      AppStart.getSession().getSession().saveMostViewed();
    }
  }
