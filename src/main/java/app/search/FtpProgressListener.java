/*
 * Forwards edtFTPj transfer progress to a Swing bar. startTransfer sets the maximum and resets the
 * value to 0, and bytesTransferred sets the value to the byte count cast to int.
 */
package app.search;

import com.enterprisedt.net.ftp.FTPProgressMonitor;

import javax.swing.JProgressBar;

final class FtpProgressListener implements FTPProgressMonitor {

  private JProgressBar progressBar;
  private FtpUploader ftp;

  FtpProgressListener(FtpUploader ftpUpload, JProgressBar progressMeter){
  this.progressBar= progressMeter;
  }

  public final void startTransfer(int maxBytes){
  progressBar.setMaximum(maxBytes);
  progressBar.setValue(0);
  }

  public final void bytesTransferred(long n){
  progressBar.setValue((int) n);
  }

}
