package app.search2;

import app.offline.ContentStreams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpeedTestListener implements ActionListener {

   /**
    * Measures the reading from the server and the writing into the offline folder in the
    * background (SpeedTest); the figures go to the log and ContentStreams keeps them.
    */
   public final void actionPerformed(ActionEvent event) {
      ContentStreams.runSpeedTest(true, true);
   }
}
