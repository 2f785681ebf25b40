/*
 * Event-thread task that focuses the frame's search button and then opens the suggestion popup.
 */
package app.search2;

final class ShowFocusTask 
implements Runnable {

  private RelatedFrameShowListener listener;
  
  ShowFocusTask(final RelatedFrameShowListener listener) {
    this.listener = listener;
  }
  
  @Override
  public final void run() {
    listener.frame.searchButton.requestFocus();
    listener.frame.suggestionBox.openPopup();
  }
}
