/*
 * Uploads streams, byte arrays, text and local files over FTP with the edtFTPj client and shows
 * progress on a Swing bar. Both private constructors connect at once. connect logs in, switches to
 * passive binary transfer and changes into a target folder, recording success in connected.
 * uploadStream reconnects and retries after an I/O error. A static counter rises with each
 * connecting construction and falls in finalize.
 */
package app.search;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPMessageCollector;
import com.enterprisedt.net.ftp.FTPTransferType;

import app.util.AppUtils;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

public final class FtpUploader {

  private FTPMessageCollector messageCollector;
  private FTPClient client;
  private FtpProgressListener progressListener;
  private JProgressBar progressBar;
  private String label;
  private String host;
  private boolean connected = false;
  private boolean testMode;
  private boolean oldTables = false;
private static int instanceCount = 0;

  public FtpUploader(){
  
  }


  private FtpUploader(JProgressBar progressMeter, String host, boolean testMode){
    instanceCount++;
  this.testMode= testMode;
  this.host = host;
     this.progressBar= progressMeter;
  connect();
  }

  private FtpUploader(JProgressBar progressMeter,String host){
    instanceCount++;
    this.testMode= false;
    this.host = host;
    this.progressBar= progressMeter;
    oldTables = true;
  connect();
  }

  /**
   * Deletes each listed remote name and skips any that fail. A failed listing yields null, and
   * then nothing is deleted.
   */
  private void clearRemoteFiles(){
  String[] remoteFiles= listRemoteFiles();

  for (int i=0; remoteFiles!=null && i < remoteFiles.length;i++){
  try{
  this.client.delete(remoteFiles[i]);
  }catch(FTPException f){
  continue;
  }catch(IOException ioe){continue;
  }
  }
  }

  private String[] listRemoteFiles(){
  try{
  return this.client.dir();
  }catch(Exception e){return null;}

  }

  /**
   * The timeout 24*60*60*1000 ms is one day, and one host name selects a different login. The
   * first else pairs with if (testMode), so old-tables mode goes to put/oldtables, test mode goes
   * to put/test, and any other case goes to put/mainupdate. Any exception, including a failed
   * login, leaves connected false.
   */
  private void connect(){
  try{
    this.client = new FTPClient(host);
    client.setTimeout(24*60*60*1000);
    this.messageCollector = new FTPMessageCollector();
      if (host.equals("update-host.example"))client.login("javaupdate","UPDATE_FTP_PASSWORD");
      else client.login("onlinesrv","SERVER_FTP_PASSWORD");
    client.setTimeout(24*60*60*1000);
    progressListener = new FtpProgressListener(this,progressBar);
    client.setProgressMonitor(progressListener,2048);
    client.setMessageListener( messageCollector);
    client.setConnectMode( FTPConnectMode.PASV);
    client.setType( FTPTransferType.BINARY);
    client.chdir("put");
    if (!oldTables)if (testMode)client.chdir("test");
    else client.chdir("mainupdate");
    else client.chdir("oldtables");

connected = true;

  }catch (Exception e){
  connected = false;
  }
  }




  /**
   * The fields are cleared only if quit succeeds, because they are set inside the same try.
   */
  private void disconnect(){
  try{
  if (client!=null)this.client.quit();
   client = null;
   progressListener = null;
   progressBar= null;
   host = null;
  }catch(FTPException d){
  }catch(IOException ioe){
  }
  }



 

  /**
   * A ByteArrayInputStream is reset first, so a retry resends from its mark, which is position 0
   * unless the stream was marked. An FTP error returns false. An I/O error reconnects and calls
   * this method again. The stream is closed only on the path that returns true, and with no client
   * nothing is sent but true is still returned.
   */
  private boolean uploadStream(InputStream in,int length, String remoteName, boolean append){
  progressListener.startTransfer(length);
  try{
  if (in instanceof ByteArrayInputStream) ((ByteArrayInputStream) in).reset();
    if (client!=null)client.put( in, remoteName,append);
  }catch(FTPException d){
  return false;
  }catch(IOException ioe){
  connect();
    boolean retry = uploadStream(in, length, remoteName, append);
      if (!retry) return false;
  }catch(Exception ioe){

  return false;
  }

  try{in.close();}catch(Exception e){}
  return true;
  }

 

  /**
   * Failures are swallowed, so the caller never learns whether the bytes were sent.
   */
  private void uploadBytes(byte[] bytes, String remoteName, boolean append){
  progressListener.startTransfer(bytes.length);
  try{
    if(client!=null)client.put( bytes, remoteName,append);
  }catch(FTPException d){
  }catch(IOException ioe){
  }
  }



  private boolean isConnected(){
  return connected;
  }

  private void uploadText(String text, String remoteFile){
  // Encodes the text with the platform default charset. On a fresh array stream, available() gives
  // its full length.
  ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes());
     uploadStream(in, in.available(), remoteFile, false);
  }


  /**
   * Uploads under the local file name. Unless that name contains .tbl, the digest string follows
   * as a text file with xCrc appended to the name. Any error goes to AppUtils.showError with the
   * file prefixed.
   */
  private void uploadFile(File src, String md5digest){
    String remoteFile = src.getName();

try{
    uploadStream(new FileInputStream(src), (int) src.length(), remoteFile, false);

        if (remoteFile.indexOf(".tbl")<0){
          String digestRemoteFile = remoteFile + "xCrc";
  uploadText(md5digest, digestRemoteFile);
        }
}catch(Exception parsano){
        AppUtils.showError((Component) null,src + ": " +parsano.toString());
  }
 }
 private void uploadFileAs(File src, String md5digest, String remoteName){
 try{
    uploadStream(new FileInputStream(src), (int) src.length(), remoteName, false);
         if (remoteName.indexOf(".tbl")<0){
           String digestRemoteFile = remoteName + "xCrc";
        uploadText(md5digest, digestRemoteFile);
         }
}catch(Exception parsano){
        AppUtils.showError((Component) null,src + ": " +parsano.toString());
}
}

protected final void finalize(){
instanceCount--;
}

}
