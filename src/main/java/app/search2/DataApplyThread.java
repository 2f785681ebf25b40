package app.search2;

final class DataApplyThread
extends Thread {

  private DataLoadThread loader;
  private SearchSettingsReader data;
  
  DataApplyThread(final DataLoadThread loader, final SearchSettingsReader data) {
    super();
    this.loader = loader;
    this.data = data;
  }
  
  /**
   * Runs through invokeLater, so showResult executes on the event thread.
   */
  public final void run() {
    loader.owner.showResult(data);
  }
}
