/*
 * Timer action that hides the popup's window once when the delayed hide runs.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TranslucentPopupHideTimerListener implements ActionListener {
  private TranslucentPopup popup;
  
  TranslucentPopupHideTimerListener(TranslucentPopup popup) {
    this.popup = popup;
  }
    
    public void actionPerformed(ActionEvent e) {
      // Stopping the timer first makes it fire only once, since a Swing Timer repeats by default.
      this.popup.hideTimer.stop();
      this.popup.hideWindow();
    }
  }
