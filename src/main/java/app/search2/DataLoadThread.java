/*
 * Background thread that runs the window's search off the event thread, then queues the returned
 * settings for display through invokeLater.
 */
package app.search2;

import javax.swing.SwingUtilities;

final class DataLoadThread
extends Thread {

  final AdvancedSearchWindow owner;
  
  DataLoadThread(final AdvancedSearchWindow owner) {
    super();
    this.owner = owner;
  }
  
  public final void run() {
    SearchSettingsReader d = owner.performSearch();
    SwingUtilities.invokeLater(new DataApplyThread(this, d));
  }
}
