/*
 * Closing the main frame sends the request straight to MainWindow.exit with both flags true.
 */
package app.search2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingListener
    extends WindowAdapter
  {
    private MainWindow mainWindow;
    
    WindowClosingListener(MainWindow mainWindow)
    {
    }
    
    public final void windowClosing(WindowEvent e)
    {
      MainWindow.exit(true, true);
    }
  }
